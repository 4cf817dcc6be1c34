/*
 * Shows a form where the user types a reason for reporting one piece of content, named by a type
 * and an id from the launching intent, and sends that report to the server. onCreate checks the
 * extras, binds the views, turns text edits and button clicks into Rx streams and subscribes to
 * them. Text changes enable the button, cap the input at 255 characters and update a counter. A
 * click builds a JSON payload and posts it, and that request's subscriber drives the button
 * spinner, shows feedback and, on success, closes the screen after a delay.
 */
package com.brareno.android.app.content;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;
import com.brareno.android.api.realm.models.v2.EmptyResponse;
import com.brareno.android.api.rx.ApiSubscriber;
import com.brareno.android.api.rx.RxApi;
import com.brareno.android.api.rx.config.GenericEndPointConfig;
import com.brareno.android.app.R;
import com.brareno.android.app.base.BaseActivity;
import com.brareno.android.utils.logging.SNLog;
import com.brareno.android.views.feedback.FeedbackDisplay;
import com.brareno.android.views.submitbutton.SubmitButton;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;

public class ReportContentActivity extends BaseActivity {
    /**
     * Keys for the intent extras that callers must set; both values must be non-empty or the form
     * is never set up.
     */
    public static final String CONTENT_TYPE_KEY = "type";
    public static final String CONTENT_ID_KEY = "id";
    private static final String GA_SCREEN_NAME = "Report Content Page";
    /**
     * Counter text shown under the field; its 255 matches MAX_REPORT_TEXT, so changing one means
     * changing the other.
     */
    private static final String TEXT_COUNT_FORMAT = "%d/255";
    private static final int MAX_REPORT_TEXT = 255;
    private String mType;
    private String mId;

    @BindView(R.id.et_report_reason)
    EditText mReason;
    @BindView(R.id.sbtn_report_content)
    SubmitButton mReportContentBtn;
    @BindView(R.id.tv_report_char_count)
    TextView mReportTextCount;

    private Observable<TextViewAfterTextChangeEvent> mReasonChangeObservable;
    private Observable<Void> mReportBtnObservable;
    private Action1<TextViewAfterTextChangeEvent> mReasonChangeObserver;
    private Action1<Void> mReportBtnObserver;
    private ApiSubscriber<EmptyResponse> mReportContentSubscriber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_content);

        Intent intent = getIntent();
        if (intent != null) {
            mType = getIntent().getStringExtra(CONTENT_TYPE_KEY);
            mId = getIntent().getStringExtra(CONTENT_ID_KEY);
        }

        // A missing intent or either extra being empty shows an error and skips setupViews and
        // subscribe, so the views are never bound and no listeners run.
        if (intent == null || TextUtils.isEmpty(mType) || TextUtils.isEmpty(mId)) {
            FeedbackDisplay.getInstance(this).showError(R.string.error_content_reporting_args, this);
        } else {
            setupViews();
            subscribe();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        hideKeyboard();
    }

    @Override
    protected String getScreenName() {
        return GA_SCREEN_NAME;
    }

    private void setupViews() {
        setInnerPage();
        // Binding must come before the Rx wrappers below, which need mReason and mReportContentBtn
        // to be non-null.
        ButterKnife.bind(this);
        hideKeyboard();

        mReasonChangeObservable = RxTextView.afterTextChangeEvents(mReason);
        mReportBtnObservable = RxView.clicks(mReportContentBtn);

        setupObservers();
    }

    private void setupObservers() {
        mReasonChangeObserver = new Action1<TextViewAfterTextChangeEvent>() {
            @Override
            public void call(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                // The button is enabled only while the reason holds at least one character.
                mReportContentBtn.setEnabled(textViewAfterTextChangeEvent.editable().length() > 0);

                int maxReportText = MAX_REPORT_TEXT;
                int charCount = textViewAfterTextChangeEvent.editable().length();
                // Text over the limit is cut back: pasting 300 characters keeps the first 255,
                // moves the cursor to the end and shows 255/255. The setText call fires this
                // listener again with 255 characters, and that pass takes the plain path.
                if (charCount > maxReportText) {
                    charCount = maxReportText;
                    String newText = textViewAfterTextChangeEvent.editable().toString();
                    mReason.setText(newText.toCharArray(), 0, maxReportText);
                    mReason.setSelection(maxReportText);
                }

                // Locale.US keeps the digits ASCII whatever the device locale is.
                mReportTextCount.setText(String.format(Locale.US, TEXT_COUNT_FORMAT, charCount));
            }
        };

        mReportBtnObserver = new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                reportContent();
            }
        };
    }

    private void setupSubscribers() {
        mReportContentSubscriber = new ApiSubscriber<EmptyResponse>() {
            @Override
            public void onCompleted() {
                showReportingContent(false);
                FeedbackDisplay.getInstance(ReportContentActivity.this).showConfirm(R.string.content_report_sent, ReportContentActivity.this);
                // Finishing waits 2500 ms on the main looper so the confirmation is visible before
                // the screen closes.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ReportContentActivity.this.finish();
                    }
                }, 2500L);
            }

            @Override
            public void onError(Throwable e) {
                // On failure the button is enabled again and the spinner hidden, so the user can
                // retry.
                showReportingContent(false);
                FeedbackDisplay.getInstance(ReportContentActivity.this).showError(R.string.error_reporting_content, ReportContentActivity.this);
            }
        };
    }

    private void subscribe() {
        // Each stream passes through the activity's bindToLifecycle() transformer before
        // subscribing, and the observers must already exist, which setupObservers makes sure of.
        mReasonChangeObservable.compose(bindToLifecycle()).subscribe(mReasonChangeObserver);
        mReportBtnObservable.compose(bindToLifecycle()).subscribe(mReportBtnObserver);
    }

    private void reportContent() {
        JSONObject payload = new JSONObject();
        try {
            // The id arrives as a string extra but is sent as a number under content_id, with the
            // type and the current reason text alongside.
            payload.put("content_id", Integer.valueOf(mId));
            payload.put("content_type", mType);
            payload.put("flag_reason", mReason.getText().toString());

            // method 1 is POST
            GenericEndPointConfig reportContentConfig = new GenericEndPointConfig.Builder()
                    .setMethod(1)
                    .setPath("/content_reports")
                    .setSportV1()
                    .setPayload(payload)
                    .build();

            // Disabling the button while the spinner shows stops a second click from starting
            // another request.
            showReportingContent(true);
            hideKeyboard();

            // A fresh subscriber is built for each request, because an RxJava subscriber that has
            // finished cannot receive a second sequence.
            setupSubscribers();

            RxApi.createObservable(reportContentConfig).subscribe(mReportContentSubscriber);
        } catch (JSONException e) {
           SNLog.e(this, "Error creating content report payload", e);
           FeedbackDisplay.getInstance(this).showError(R.string.error_reporting_content, this);
        }
    }

    private void showReportingContent(boolean reporting) {
        if (reporting) {
            mReportContentBtn.setEnabled(false);
            mReportContentBtn.setSpinnerVisible();
        } else {
            mReportContentBtn.setEnabled(true);
            mReportContentBtn.setSpinnerInvisible();
        }
    }
}
