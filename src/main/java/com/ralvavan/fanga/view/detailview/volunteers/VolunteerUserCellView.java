/*
 * List cell for one volunteer. It shows an avatar, or a coloured circle with an initial when there
 * is no avatar, plus the name, the native language and three counts. buildUI inflates the layout,
 * finds the views, tints the count icons and sets a placeholder. updateView rebinds all of these
 * for each item. A click on the cell opens the user profile activity, passing the stored user id
 * and, when there is no avatar, the name.
 */
package com.ralvavan.fanga.view.detailview.volunteers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralvavan.dp.kioskwidgets.model.utils.CoverURL;
import com.ralvavan.dp.kioskwidgets.view.fresco.draweeview.CacheSimpleDraweeView;
import com.ralvavan.dp.reader.model.json.volunteers.Volunteer;
import com.ralvavan.fanga.R;
import com.ralvavan.fanga.activity.FangaUserProfileActivity;
import com.ralvavan.fanga.util.FangaCoverManager;
import com.ralvavan.fanga.util.FangaUtils;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.view.generic.StoreKitGenericItemView;
import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;

import java.text.NumberFormat;
import java.util.Locale;

public class VolunteerUserCellView extends StoreKitGenericItemView<Volunteer> implements View.OnClickListener {

    /**
     * Shared by every cell and created on the first buildUI with the default locale at that
     * moment. Later cells reuse that instance.
     */
    private static NumberFormat sNumberFormat;

    protected CacheSimpleDraweeView _avatar;
    protected TextView _userNameTextView;
    protected TextView _userNativeLanguageTextView;
    protected TextView _noAvatarTextView;
    protected TextView _panelTextView;
    protected TextView _bubbleTextView;
    protected TextView _translationTextView;

    protected int _userId;
    protected Volunteer _item;

    public VolunteerUserCellView(Context context) {
        super(context);
        buildUI();
    }

    public VolunteerUserCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildUI();
    }

    public VolunteerUserCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildUI();
    }

    public VolunteerUserCellView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        buildUI();
    }


    protected void buildUI() {
        inflateLayout();
        if (sNumberFormat == null) {
            sNumberFormat = NumberFormat.getInstance(Locale.getDefault());
        }

        // The whole cell is clickable, not only the avatar or name.
        setOnClickListener(this);

        _avatar = findViewById(R.id.volunteer_user_avatar);
        _userNameTextView = findViewById(R.id.volunteer_user_name);
        _userNativeLanguageTextView = findViewById(R.id.volunteer_user_nativelanguage);
        _panelTextView = findViewById(R.id.volunteer_user_panel);
        _bubbleTextView = findViewById(R.id.volunteer_user_bubble);
        _translationTextView = findViewById(R.id.volunteer_user_translation);
        _noAvatarTextView = findViewById(R.id.volunteer_user_noAvatarTextView);

        Drawable dPanel = getResources().getDrawable(R.drawable.ic_panels);
        Drawable dBubble = getResources().getDrawable(R.drawable.ic_bubble);
        Drawable dTranslation = getResources().getDrawable(R.drawable.ic_traduction);

        // The drawables are wrapped and then mutated before tinting, so the grey tint applies only
        // to these copies and not to other users of the same drawable resources.
        Drawable wrappedPanel = DrawableCompat.wrap(dPanel);
        Drawable wrappedBubble = DrawableCompat.wrap(dBubble);
        Drawable wrappedTranslation = DrawableCompat.wrap(dTranslation);

        DrawableCompat.setTint(wrappedPanel.mutate(), getResources().getColor(R.color.grey_translucent_10));
        DrawableCompat.setTint(wrappedBubble.mutate(), getResources().getColor(R.color.grey_translucent_10));
        DrawableCompat.setTint(wrappedTranslation.mutate(), getResources().getColor(R.color.grey_translucent_10));

        _panelTextView.setCompoundDrawablesWithIntrinsicBounds(wrappedPanel, null, null, null);
        _bubbleTextView.setCompoundDrawablesWithIntrinsicBounds(wrappedBubble, null, null, null);
        _translationTextView.setCompoundDrawablesWithIntrinsicBounds(wrappedTranslation, null, null, null);

        GenericDraweeHierarchy draweeHierarchy = _avatar.getHierarchy();
        // Square, centre-cropped placeholder used until the first updateView replaces the
        // hierarchy.
        draweeHierarchy.setPlaceholderImage(new ScaleTypeDrawable(StoreKitApplication.getInstance().getSquareItemPlaceHolderView(), ScalingUtils.ScaleType.CENTER_CROP));
    }

    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.volunteer_user_view, this, true);
    }

    @Override
    public void updateView(Volunteer item) {
        // A null item changes nothing, so the cell keeps the previous volunteer's content and
        // click target.
        if (item != null) {
            _item = item;
            _userId = item.getUserId();
            // Clears the initial left by an earlier no-avatar bind.
            _noAvatarTextView.setText("");

            if (!TextUtils.isEmpty(item.getAvatar())) {
                // Requests a square image, with the row height used for both width and height.
                CoverURL avatarURL = FangaCoverManager.getAvatarUrl(getContext(), item.getAvatar(), new Point(getResources().getDimensionPixelOffset(R.dimen.fanga_volunteers_row_height), getResources().getDimensionPixelOffset(R.dimen.fanga_volunteers_row_height)));
                // Square placeholder, center-cropped, in place of any circular hierarchy from an earlier bind.
                _avatar.setHierarchy(new GenericDraweeHierarchyBuilder(getResources()).setPlaceholderImage(new ScaleTypeDrawable(StoreKitApplication.getInstance().getSquareItemPlaceHolderView(), ScalingUtils.ScaleType.CENTER_CROP)).build());
                // Passes both the cached and the requested URL from CoverURL to the cache-aware
                // drawee view.
                _avatar.setImageUrl(avatarURL.getCachedURL(), avatarURL.getRequestedURL());
            }
            else {
                GenericDraweeHierarchyBuilder draweeHierarchyBuilder = new GenericDraweeHierarchyBuilder(getResources());
                // No avatar: a circular hierarchy with a 300 ms fade, whose background colour sits
                // behind the initial text.
                RoundingParams roundingParams = RoundingParams.asCircle();
                draweeHierarchyBuilder.setFadeDuration(300).setRoundingParams(roundingParams);
                if (!TextUtils.isEmpty(item.getName())) {
                    // The initial is the first character, upper-cased with the default locale; for
                    // example "maria" gives "M". The background colour comes from
                    // FangaUtils.randomFangaColor, seeded by the name's hashCode.
                    _noAvatarTextView.setText(item.getName().substring(0, 1).toUpperCase(Locale.getDefault()));
                    ColorDrawable colorDrawable = new ColorDrawable(FangaUtils.randomFangaColor(item.getName().hashCode()));
                    draweeHierarchyBuilder.setBackground(colorDrawable);
                }
                else {
                    ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.app_solid_primary_color));
                    draweeHierarchyBuilder.setBackground(colorDrawable);
                }
                // The image URL is cleared before the circle hierarchy is installed, so an avatar
                // from an earlier bind does not appear in the circle.
                _avatar.setImageUrl(null, null);
                _avatar.setHierarchy(draweeHierarchyBuilder.build());
            }

            _userNameTextView.setText(!TextUtils.isEmpty(item.getName()) ? item.getName() : "");
            String language = FangaUtils.getLanguageName(item.getLanguage());
            _userNativeLanguageTextView.setText(!TextUtils.isEmpty(language) ? language : "");
            // Counts are formatted with the shared NumberFormat; for example, 12345 shows as
            // "12,345" in an English locale.
            _panelTextView.setText(String.valueOf(sNumberFormat.format(item.getNbPanel())));
            _bubbleTextView.setText(String.valueOf(sNumberFormat.format(item.getNbBubble())));
            _translationTextView.setText(String.valueOf(sNumberFormat.format(item.getNbTranslation())));
        }
    }

    @Override
    public void onClick(View v) {
        Intent profileIntent = new Intent(getContext(), FangaUserProfileActivity.class);
        profileIntent.putExtra("USER_ID", _userId);
        if (TextUtils.isEmpty(_item.getAvatar())) {
            // Sent only when there is no avatar, so the profile screen can draw the name-based
            // avatar.
            profileIntent.putExtra("USER_NAME_IF_NO_AVATAR", _item.getName());
        }
        getContext().startActivity(profileIntent);
        ((AppCompatActivity)getContext()).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
