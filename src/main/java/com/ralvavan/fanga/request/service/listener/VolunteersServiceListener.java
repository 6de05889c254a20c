/*
 * Callback contract for volunteer requests, used by both issue and title lookups; failure passes
 * an ID that may be null.
 */
package com.ralvavan.fanga.request.service.listener;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.reader.model.json.volunteers.VolunteersModel;

public interface VolunteersServiceListener {
    void onVolunteersGot(VolunteersModel volunteersModel, @NonNull String volunteersId);

    void onRequestFailed(@Nullable String volunteerId);
}
