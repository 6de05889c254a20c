/*
 * Renders one user-activity entry: a sentence with bold key words and a tinted icon chosen by the
 * activity type, an extra text that can be expanded, and a relative or absolute date. Every
 * constructor inflates the layout and sets up two click handlers. The arrow button toggles the
 * extra text. A tap on the whole cell opens a detail screen for the issue id stored by the last
 * updateView, if one was stored. The absolute date format is a single static instance that all
 * cells share.
 */
package com.ralvavan.fanga.view.userprofile.cellview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.reader.model.json.userprofile.UserActivity;
import com.ralvavan.fanga.R;
import com.ralvavan.fanga.util.FangaUtils;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.view.generic.StoreKitGenericItemView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UserProfileCellViewActivity extends StoreKitGenericItemView<UserActivity>
{
    /**
     * Created the first time getDateFormat is called, using the default locale at that moment, and
     * then reused by every instance.
     */
    protected static SimpleDateFormat sDateFormat = null;

    private TextView _contentTextView, _dateTextView, _moreContentTextView;
    private ImageButton _moreButton;
    /**
     * Set by updateView and read by the cell click handler. While it is null or empty, tapping the
     * cell does nothing.
     */
    private String _issueId;

    public UserProfileCellViewActivity(final Context context)
    {
        super(context);
        buildUI();
    }

    public UserProfileCellViewActivity(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        buildUI();
    }

    public UserProfileCellViewActivity(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        buildUI();
    }

    public UserProfileCellViewActivity(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        buildUI();
    }

    private void buildUI()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.userprofileview_page_activity, this, true);
        _dateTextView = findViewById(R.id.useractivity_date);
        _contentTextView = findViewById(R.id.useractivity_content);
        _moreContentTextView = findViewById(R.id.useractivity_morecontent);
        _moreButton = findViewById(R.id.useractivity_morebutton);
        _moreButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The extra text is expanded when it is currently hidden, otherwise collapsed.
                setTextViewExpanded(_moreContentTextView.getVisibility() != View.VISIBLE);
            }
        });

        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (!TextUtils.isEmpty(_issueId))
                {
                    Intent detailIntent = StoreKitApplication.getInstance().getIntentFactory()
                            .getDetailActivityIntent(getContext());
                    detailIntent.putExtra("EXTRA_ITEM_ID", _issueId);
                    detailIntent.putExtra("EXTRA_ITEM_CLASS", Issue.class);
                    // The detail screen receives the issue id and the Issue class as extras. The
                    // transition override on the next line casts the context, so this view must be
                    // hosted in an AppCompatActivity.
                    getContext().startActivity(detailIntent);
                    ((AppCompatActivity) getContext()).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });
    }

    @Override
    public void updateView(UserActivity userActivity)
    {
        // A null activity leaves every view as it was, including the stored issue id.
        if (userActivity != null)
        {
            _issueId = userActivity.getCloud_issue_id();
            String username = userActivity.getUsername();
            String serie = userActivity.getSerie_name();
            String type = userActivity.getType();
            int chapterNumber = userActivity.getNum_project();
            SpannableString spannableString = null;
            Drawable drawable = null;

            // "bubble" and "panel" share the same sentence and hide the arrow. Only "translation"
            // shows the arrow for its extra text. For any other type the drawable and the span
            // stay null: the icon from an earlier bind is kept and the content text is set to
            // null.
            if ("bubble".equals(userActivity.getType()))
            {
                _moreButton.setVisibility(View.GONE);
                drawable = getResources().getDrawable(R.drawable.ic_bubble);
                // The username, the raw type string and the series name are bold. Each must appear
                // in the formatted string (see getBoldSpannableString).
                spannableString = getBoldSpannableString(
                        getResources().getString(R.string.fanga_useractivity_created, username, type, chapterNumber, serie), username, type, serie);
            }
            else if ("translation".equals(userActivity.getType()))
            {
                drawable = getResources().getDrawable(R.drawable.ic_traduction);
                String language = FangaUtils.getLanguageName(userActivity.getLanguage());
                String line = getResources().getString(R.string.fanga_line);
                _moreButton.setVisibility(View.VISIBLE);
                // Here the localized "line" word is bold instead of the type, and the language
                // code is turned into a display name.
                spannableString = getBoldSpannableString(getResources().getString(R.string.fanga_useractivity_translated, username, line,
                        chapterNumber, serie, language), username, line, serie);
            }
            else if ("panel".equals(userActivity.getType()))
            {
                _moreButton.setVisibility(View.GONE);
                drawable = getResources().getDrawable(R.drawable.ic_panels);
                spannableString = getBoldSpannableString(
                        getResources().getString(R.string.fanga_useractivity_created, username, type, chapterNumber, serie), username, type, serie);
            }

            if (drawable != null)
            {
                // The drawable is wrapped and mutated before tinting, so the tint changes only
                // this drawable's state and not other uses of the same resource.
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable.mutate(), getResources().getColor(R.color.app_solid_primary_color));
                _contentTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }

            _contentTextView.setText(spannableString);
            _moreContentTextView.setText(userActivity.getTranslation());
            // Every bind starts with the extra text collapsed, whatever state this view had
            // before.
            setTextViewExpanded(false);

            // Timestamps are in seconds. At 90 s ago, diffMinutes is 1, so the result is "minutes
            // ago". At 10800 s, diffMinutes is 180 and fails its check, diffHours is 3, so the
            // result is "hours ago". Under 60 s, in the future, or 24 h and more, both checks fail
            // and the absolute date is shown.
            long userActivityTimeStamp = userActivity.getCreated_at_timestamp();
            long currentTimeStamp = System.currentTimeMillis() / 1000;
            // Integer division truncates, so 3599 s gives 0 hours and 59 minutes.
            long diffHours = (currentTimeStamp - userActivityTimeStamp) / 3600;
            long diffMinutes = (currentTimeStamp - userActivityTimeStamp) / 60;
            if (diffMinutes > 0 && diffMinutes < 60)
            {
                _dateTextView.setText(getResources().getQuantityString(R.plurals.fanga_minute_ago, (int) diffMinutes, diffMinutes));
            }
            else if (diffHours > 0 && diffHours < 24)
            {
                _dateTextView.setText(getResources().getQuantityString(R.plurals.fanga_hour_ago, (int) diffHours, diffHours));
            }
            else
            {
                _dateTextView.setText(getDateFormat().format(getDateFromTimestamp(userActivityTimeStamp)));
            }
        }

    }

    private void setTextViewExpanded(boolean expanded)
    {
        _moreContentTextView.setVisibility(expanded ? VISIBLE : GONE);
        _moreButton.setImageDrawable(
                getResources().getDrawable(expanded ? R.drawable.ic_expand_less_black_24dp : R.drawable.ic_expand_more_black_24dp));
    }

    /**
     * The seconds are converted to milliseconds, the unit Calendar expects.
     */
    private Date getDateFromTimestamp(long timeStamp)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp * 1000);
        return calendar.getTime();
    }

    /**
     * Only the first occurrence of each raw string is made bold. Each raw string must occur in the
     * text, or indexOf gives -1 and setSpan gets an invalid start.
     */
    private SpannableString getBoldSpannableString(String spannedStrings, String... rawStrings)
    {
        SpannableString spanString = new SpannableString(spannedStrings);
        for (String rawString : rawStrings)
        {
            int start = spannedStrings.indexOf(rawString);
            int end = start + rawString.length();
            StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);
            spanString.setSpan(boldStyle, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spanString;
    }

    /**
     * The pattern gives the two-digit day, the full month name in the default locale, and the
     * year.
     */
    public static SimpleDateFormat getDateFormat()
    {
        if (sDateFormat == null)
        {
            sDateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
        }
        return sDateFormat;
    }
}
