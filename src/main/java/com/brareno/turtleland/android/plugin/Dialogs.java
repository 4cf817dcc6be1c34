/*
 * Shows native dialogs requested by the web app and reports user actions back as JSON through the
 * Cordova callback. execute accepts SHOW_DIALOG only while no dialog is tracked. showDialog then
 * runs on the UI thread, parses the title, message and items into fields, and picks a builder by
 * the type string. The shown dialog and its type live in static fields shared by every instance,
 * so hideDialog can dismiss the dialog and the dismiss listener can clear it. The shared click and
 * dismiss listeners send select and dismiss responses to whichever callback was last stored in
 * mCallbackContext.
 */
package com.brareno.turtleland.android.plugin;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brareno.android.utils.logging.SNLog;
import com.brareno.android.utils.recyclerviews.BaseSimpleListItem;
import com.brareno.android.views.bottomsheet.BottomSheetHolder;
import com.brareno.turtleland.android.R;
import com.brareno.turtleland.android.utils.TurtlelandConfigurationManager;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dialogs extends CordovaPlugin {
  private static final String SHOW_DIALOG = "SHOW_DIALOG";
  private static final String HIDE_DIALOG = "HIDE_DIALOG";

  // dialog types
  public static final String TYPE_CONFIRMATION_DIALOG = "confirmation";
  public static final String TYPE_SINGLE_CONFIRMATION_DIALOG = "confirmation_single";
  public static final String TYPE_CHOICE_DIALOG = "choice";
  public static final String TYPE_BOTTOMSHEET = "bottomsheet";
  public static final String TYPE_PROGRESS_DIALOG = "progress";
  public static final String TYPE_CONFIRM_MESSAGE = "confirm";
  public static final String TYPE_INFO_MESSAGE = "info";
  public static final String TYPE_ERROR_MESSAGE = "error";
  public static final String TYPE_INPUT_EMAIL = "input_email";

  // these fields match up with the js dialogs structures
  public static final String FIELD_ITEMS = "items";
  public static final String FIELD_ID = "id";
  public static final String FIELD_DRAWABLE = "drawable";
  public static final String FIELD_TEXT = "text";
  public static final String FIELD_ACTION = "action";
  public static final String FIELD_TYPE = "type";
  private static final String FIELD_MESSAGE = "message";
  private static final String FIELD_EMAIL = "email";
  public static final String FIELD_SELECTED_ITEM = "selected_item";
  private static final String FIELD_TITLE = "title";
  public static final String SELECT = "select";
  public static final String DISMISS = "dismiss";
  public static final String NULL = "null";

  /**
   * The callback every listener answers; it is replaced only by HIDE_DIALOG or by a call made
   * while no dialog is tracked.
   */
  private CallbackContext mCallbackContext;
  private String mPackageName;
  /**
   * Items parsed from the items array; reset to null before each dialog so values never carry
   * over.
   */
  private ArrayList<DialogItem> mDialogItems;
  private String mTitle;
  private String mMessage;
  /**
   * Shared by the confirmation dialogs and the bottom sheet; replies with action select and
   * whatever index or button value it was given.
   */
  private DialogInterface.OnClickListener mOnClickListener;
  private DialogInterface.OnDismissListener mOnDismissListener;
  private static TurtlelandConfigurationManager sConfigManager;
  /**
   * Static, so the open dialog is tracked across every Dialogs instance; null lets execute accept
   * a new SHOW_DIALOG.
   */
  private static Object sCurDialog;
  private static String sCurDialogType;

  @Override
  public void initialize(CordovaInterface cordova, CordovaWebView webView) {
    super.initialize(cordova, webView);
    mPackageName = cordova.getActivity().getPackageName();
    sConfigManager = TurtlelandConfigurationManager.getInstance();
    // For an alert button, i is a button constant. For example, BUTTON_POSITIVE is -1, so tapping
    // OK on a confirmation replies with selected_item -1.
    mOnClickListener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        try {
          JSONObject jsonResponse = new JSONObject();
          jsonResponse.put(FIELD_ACTION, SELECT);
          jsonResponse.put(FIELD_SELECTED_ITEM, i);
          mCallbackContext.success(jsonResponse);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    };

    mOnDismissListener = new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialogInterface) {
        try {
          // The static state is cleared first, so the next SHOW_DIALOG is accepted even if
          // building the response throws.
          sCurDialogType = null;
          sCurDialog = null;
          JSONObject jsonResponse = new JSONObject();
          jsonResponse.put(FIELD_ACTION, DISMISS);
          mCallbackContext.success(jsonResponse);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    };
  }

  @Override
  public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
    boolean success = true;
    // Example: a SHOW_DIALOG while a dialog is tracked keeps the older callback, and the new
    // caller is answered with an error further down.
    if (HIDE_DIALOG.equals(action) || sCurDialog == null) {
      mCallbackContext = callbackContext;
    }
    if (HIDE_DIALOG.equals(action)) {
      // HIDE_DIALOG sends no reply of its own; its callback gets the dismiss response only if the
      // dismissed dialog has a dismiss listener.
      hideDialog();
    } else if (sCurDialog == null) {
      if (SHOW_DIALOG.equals(action)) {
        final JSONArray dialogData = data;
        cordova.getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            showDialog(dialogData);
          }
        });
      } else {
        // An unknown action while idle returns false so Cordova reports it as invalid.
        success = false;
      }
    } else {
      callbackContext.error("A dialog is already showing");
    }

    return success;
  }

  private void hideDialog() {
    // With no tracked type nothing happens; otherwise the dialog is dismissed and the state
    // cleared so execute accepts the next show.
    if (sCurDialogType != null) {
      switch (sCurDialogType) {
        case TYPE_PROGRESS_DIALOG:
          ((AlertDialog) sCurDialog).dismiss();
          break;
        case TYPE_CHOICE_DIALOG:
          ((AlertDialog) sCurDialog).dismiss();
          break;
        case TYPE_BOTTOMSHEET:
          // The bottom sheet is owned by the activity, which must implement BottomSheetHolder for
          // this cast to succeed.
          BottomSheetHolder holder = (BottomSheetHolder) cordova.getActivity();
          holder.dismissBottomSheet();
          break;
        case TYPE_CONFIRMATION_DIALOG:
        case TYPE_INPUT_EMAIL:
          ((AlertDialog) sCurDialog).dismiss();
          break;
      }
      sCurDialogType = null;
      sCurDialog = null;
    }
  }

  private void showDialog(JSONArray data) {
    // Reset so a field absent from this request is not taken from the previous dialog.
    mTitle = null;
    mMessage = null;
    mDialogItems = null;
    try {
      JSONObject jsonDialog = data.getJSONObject(0);
      if (jsonDialog.has(FIELD_ITEMS)) {
        parseDialogItems(jsonDialog.getJSONArray(FIELD_ITEMS));
      }

      if (jsonDialog.has(FIELD_TITLE)) {
        mTitle = jsonDialog.getString(FIELD_TITLE);
        // The literal string null, as sent from JS, is treated as no title; the message below gets
        // the same handling.
        if (NULL.equals(mTitle)) {
          mTitle = null;
        }
      }

      if (jsonDialog.has(FIELD_MESSAGE)) {
        mMessage = jsonDialog.getString(FIELD_MESSAGE);
        if (NULL.equals(mMessage)) {
          mMessage = null;
        }
      }

      // type is required: if it is missing, getString throws and the catch replies with an error.
      // An unrecognized type shows nothing and sends no reply.
      String type = jsonDialog.getString(FIELD_TYPE);
      switch (type) {
        case TYPE_CONFIRMATION_DIALOG:
          showConfirmationDialog();
          break;
        case TYPE_SINGLE_CONFIRMATION_DIALOG:
          showSingleConfirmationDialog();
          break;
        case TYPE_CHOICE_DIALOG:
          showChoiceDialog(jsonDialog);
          break;
        case TYPE_BOTTOMSHEET:
          showBottomSheet();
          break;
        case TYPE_PROGRESS_DIALOG:
          showProgressDialog();
          break;
        case TYPE_INFO_MESSAGE:
          showInfoMessage();
          break;
        case TYPE_CONFIRM_MESSAGE:
          showConfirmMessage();
          break;
        case TYPE_ERROR_MESSAGE:
          showErrorMessage();
          break;
        case TYPE_INPUT_EMAIL:
          showInputEmailDialog();
          break;
      }
    } catch (JSONException e) {
      SNLog.e(this, "Exception parsing dialog json: ", e);
      mCallbackContext.error("Exception parsing dialog json");
    }
  }

  private void showBottomSheet() {
    // Each parsed item becomes a list row with the same id, icon and text; without items an empty
    // sheet is shown.
    BottomSheetHolder holder = (BottomSheetHolder) cordova.getActivity();
    ArrayList<BaseSimpleListItem> sheetItems = new ArrayList<>();
    if (mDialogItems != null) {
      for (DialogItem item : mDialogItems) {
        BaseSimpleListItem bsli = new BaseSimpleListItem();
        bsli.id = item.id;
        bsli.icon = item.drawable;
        bsli.title = item.text;
        sheetItems.add(bsli);
      }
    }

    holder.setBottomSheetItems(sheetItems);
    holder.setItemSelectedListener(mOnClickListener);
    holder.setSheetDismissedListener(mOnDismissListener);
    holder.showBottomSheet();
    // Only the type is recorded here, which hideDialog uses to route dismissal to the holder.
    sCurDialogType = TYPE_BOTTOMSHEET;
  }

  private void showConfirmationDialog() {
    sCurDialog = new AlertDialog.Builder(cordova.getActivity())
        .setTitle(mTitle)
        .setMessage(mMessage)
        .setPositiveButton(R.string.ok, mOnClickListener)
        .setNegativeButton(R.string.cancel, null)
        .setOnDismissListener(mOnDismissListener)
        .show();
    // Cancel has no click listener, so it just closes the dialog and only the dismiss listener
    // replies.
    sCurDialogType = TYPE_CONFIRMATION_DIALOG;
  }

  private void showSingleConfirmationDialog() {
    sCurDialog = new AlertDialog.Builder(cordova.getActivity())
          .setTitle(mTitle)
          .setMessage(mMessage)
          .setPositiveButton(R.string.ok, mOnClickListener)
          .setOnDismissListener(mOnDismissListener)
          .show();
    sCurDialogType = TYPE_SINGLE_CONFIRMATION_DIALOG;
  }

  private void showChoiceDialog(JSONObject jsonDialog) {
    // These defaults apply when a key is missing. The keys are read in order: a missing choices
    // array leaves nothing shown, and a missing selected also leaves showButtons at true.
    int selectedIndex = 0;
    JSONArray jsonChoiceArray = null;
    boolean showButtons = true;

    try {
      jsonChoiceArray = jsonDialog.getJSONArray("choices");
      selectedIndex = jsonDialog.getInt("selected");
      showButtons = jsonDialog.getBoolean("showButtons");
    } catch (JSONException e) {

    }

    if (jsonChoiceArray != null) {
      final boolean finalShowButtons = showButtons;
      final int finalSelectedIndex = selectedIndex;
      try {
        DialogInterface.OnClickListener listener =
            new DialogInterface.OnClickListener() {
              // Starts at the preselected index and tracks the last tapped item. For example, with
              // selected 2, tapping item 0 then OK replies with selected_item 0.
              int result = finalSelectedIndex;
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                // A non-negative i is an item tap; a negative i is the OK button, which replies
                // with the tracked result.
                if (i >= 0) {
                  result = i;
                  if (!finalShowButtons) {
                    // Without buttons, a tap ends the dialog at once: it is dismissed and the
                    // tapped index is sent.
                    hideDialog();
                    returnResponse();
                  }
                } else {
                  returnResponse();
                }
              }

              private void returnResponse() {
                try {
                  JSONObject jsonResponse = new JSONObject();
                  jsonResponse.put(FIELD_ACTION, SELECT);
                  jsonResponse.put(FIELD_SELECTED_ITEM, result);
                  mCallbackContext.success(jsonResponse);
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              }
            };

        String[] items = new String[jsonChoiceArray.length()];
        for (int j = 0; j < jsonChoiceArray.length(); j++) {
          items[j] = jsonChoiceArray.getString(j);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(cordova.getActivity())
            .setTitle(mTitle)
            .setOnDismissListener(mOnDismissListener)
            .setSingleChoiceItems(items, selectedIndex, listener);

        if (showButtons) {
          builder.setPositiveButton(R.string.ok, listener)
                 .setNegativeButton(R.string.cancel, null);
        }

        sCurDialog = builder.show();
        // Recorded under the confirmation type, so hideDialog dismisses it through that case.
        sCurDialogType = TYPE_CONFIRMATION_DIALOG;
      } catch (JSONException e) {
        SNLog.e(this, "Exception parsing dialog json: ", e);
        mCallbackContext.error("Exception parsing dialog json");
      }
    }
  }

  private void showInfoMessage() {
    cordova.getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // These messages use only the title, and an empty title shows nothing; they record no
        // tracked dialog and send no reply.
        if (!TextUtils.isEmpty(mTitle)) {
          sConfigManager.getFeedbackDisplay().showInfo(mTitle, cordova.getActivity());
        }
      }
    });
  }

  private void showConfirmMessage() {
    cordova.getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (!TextUtils.isEmpty(mTitle)) {
          sConfigManager.getFeedbackDisplay().showConfirm(mTitle, cordova.getActivity());
        }
      }
    });

  }

  private void showErrorMessage() {
    cordova.getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (!TextUtils.isEmpty(mTitle)) {
          sConfigManager.getFeedbackDisplay().showError(mTitle, cordova.getActivity());
        }
      }
    });

  }

  private void showProgressDialog() {
    AlertDialog.Builder alert = new AlertDialog.Builder(cordova.getActivity())
            .setTitle(mTitle);

    LayoutInflater inflater = cordova.getActivity().getLayoutInflater();
    View view = inflater.inflate(R.layout.progress_dialog, null);
    TextView messageTextView = (TextView) view.findViewById(R.id.tv_message);
    messageTextView.setText(mMessage);

    // Not cancelable, so back presses and outside taps do nothing and only HIDE_DIALOG closes it.
    // With no dismiss listener, no dismiss reply is sent.
    alert.setCancelable(false);
    alert.setView(view);
    sCurDialog = alert.show();
    sCurDialogType = TYPE_PROGRESS_DIALOG;
  }

  private void showInputEmailDialog() {
    LayoutInflater inflater = cordova.getActivity().getLayoutInflater();
    View view = inflater.inflate(R.layout.dialog_email_input, null);
    final EditText playerEmail = (EditText) view.findViewById(R.id.et_player_email);
    final TextInputLayout layout = (TextInputLayout) view.findViewById(R.id.layout_email_input);

    final View.OnClickListener emailEnteredListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String email = playerEmail.getText().toString();
        // Invalid input shows an error on the field and refocuses it; valid input dismisses the
        // dialog and replies with the email.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
          layout.setError(cordova.getActivity().getString(R.string.error_email_invalid));
          playerEmail.requestFocus();
        } else {
          hideDialog();
          try {
            JSONObject jsonResponse = new JSONObject();
            jsonResponse.put(FIELD_ACTION, SELECT);
            jsonResponse.put(FIELD_EMAIL, email);
            mCallbackContext.success(jsonResponse);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    };

    playerEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Done on the keyboard, or a hardware enter (IME_NULL), runs the same check as OK;
        // returning false keeps the default editor handling.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
          emailEnteredListener.onClick(textView);
        }
        return false;
      }
    });

    AlertDialog dialog = new AlertDialog.Builder(cordova.getActivity())
        .setTitle(mTitle)
        .setPositiveButton(R.string.ok, null) // intentionally set to null (listeners overridden later)
        .setNegativeButton(R.string.cancel, null)
        .setOnDismissListener(mOnDismissListener)
        .setView(view)
        .show();

    // custom click on the positive button so that invalid input keeps the dialog open
    Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    // getButton only returns the button once the dialog is shown, so this must follow show().
    positiveButton.setOnClickListener(emailEnteredListener);
    sCurDialog = dialog;
    sCurDialogType = TYPE_INPUT_EMAIL;
  }

  private void parseDialogItems(JSONArray array) {
    if (array != null) {
        // A malformed entry is skipped and an error reply is sent, but the remaining entries are
        // still parsed and the dialog may still be shown.
        mDialogItems = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
          try {
            JSONObject item = array.getJSONObject(i);
            mDialogItems.add(new DialogItem(item.getInt(FIELD_ID),
                item.getString(FIELD_DRAWABLE),
                item.getString(FIELD_TEXT)));
          } catch (JSONException e) {
            SNLog.e(this, "Exception parsing dialog json: ", e);
            mCallbackContext.error("Exception parsing dialog json");
          }
        }
    }
  }

  /**
   * Declared as an inner class so it can reach cordova and mPackageName to resolve the icon.
   */
  public class DialogItem {

    int id;
    Drawable drawable;
    String text;

    public DialogItem(int id, String drawableResource, String text) {
      this.id = id;
      this.text = text;
      if (!TextUtils.isEmpty(drawableResource)) {
        // look up the drawable resource by name in the app package
        int resId = cordova.getActivity().getResources()
            .getIdentifier(drawableResource, "drawable", mPackageName);
        // getIdentifier returns 0 for an unknown name, which leaves drawable null; a known name
        // such as ic_add resolves to its drawable resource id.
        if (resId != 0) {
          this.drawable = ContextCompat.getDrawable(cordova.getActivity(), resId);
        }
      }
    }
  }
}
