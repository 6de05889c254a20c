package com.ralvavan.fanga.request.manager.listener;

import android.support.annotation.Nullable;

import com.ralvavan.dp.reader.model.json.volunteers.VolunteersModel;

public interface VolunteersManagerListener {

    /**
     * Called when the Volunteers Model was got
     * @param volunteersModel the volunteersModel
     */
    public void onVolunteersGot(VolunteersModel volunteersModel, @Nullable final String filePath);

    /**
     * Called when a Request failed
     * @param error the error
     */
    public void onVolunteersFailed(@Nullable String error);

}
