/*
 * A RelativeLayout that inflates a text field with a title line above it, an instructions or error
 * line, a check icon and, for password input, an eye toggle, all styled from XML attributes read
 * in the constructor before init builds the views. Edits, focus changes and the keyboard's Done
 * action drive the display: the title and instructions slide in when text appears. The registered
 * validators run either on each edit or when focus leaves and Done is pressed. The first failing
 * validator's message is shown with an alert icon, while a full pass shows the check icon.
 * mIsValid holds the latest outcome for callers.
 */
package com.brareno.android.views.edittext;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareno.android.utils.validators.TextEntryValidator;
import com.brareno.android.views.R;
import com.brareno.android.views.iconstring.GlyphishIconTextView;
import com.brareno.android.views.iconstring.IconString;

import java.util.ArrayList;

/**
 * Custom edit text to show hint text and validation failure instructions
 *
 * All attributes are available in the XML
 *
 */
public class TextEntry extends RelativeLayout
{
	/**
	 * Used when the imeOptions attribute is absent or is not one of the names validateImeOptions
	 * recognises.
	 */
	private static final int DEFAULT_IMEOPTIONS = EditorInfo.IME_ACTION_NEXT;
	private static final int DEFAULT_INPUTTYPE = InputType.TYPE_CLASS_TEXT;
	private static final int DEFAULT_EYE_DESELECTED_COLOR = Color.GRAY;
	private static final int DEFAULT_EYE_SELECTED_COLOR = Color.WHITE;
	private static final int DEFAULT_ICON_SUCCESS_COLOR = Color.GREEN;
	/**
	 * Duration in milliseconds of each slide-and-fade in showAnimation and hideAnimation.
	 */
	private static final long ANIMATION_DURATION = 150L;

    Context mContext;
    EditText mEditText;
    TextView mHint;
    GlyphishIconTextView mValidationHint;
    GlyphishIconTextView mIcon;
    GlyphishIconTextView mEye;
    /**
     * Result of the last validation pass. It starts false, so isTextValid returns false until a
     * validation runs, and validateWhileTyping uses it to tell a valid-to-invalid change from
     * repeated failures.
     */
    boolean mIsValid;
	/**
	 * Set by the first processValidationResult call and never cleared; once set, gaining focus
	 * with empty text leaves a shown error message in place.
	 */
	private boolean mAlreadyValidated;
	private OnDoneListener mListener;
	/**
	 * Validators run in the order they were added, and the first failure stops the pass.
	 */
	private ArrayList<TextEntryValidator> mValidators = new ArrayList<>();
	/**
	 * Set only by validateInputType for textPassword. The constructor calls it before init, so
	 * init already sees the flag when deciding whether to show the eye toggle.
	 */
	private boolean mIsPasswordField = false;

	//xml attributes
	int mImeOptions;
	int mInputType;
	boolean mValidateWhileTyping;

	int mEditTextColor;
	float mEditTextSize;

	String mHintText;
	int mHintTextColor;
	float mHintTextSize;

	String mValidationText;
	int mValidationTextColor;
	float mValidationTextSize;

	int mSuccessIconColor;
	float mSuccessIconSize;

	float mEyeIconSize;
	int mEyeIconDeselectedColor;
	int mEyeIconSelectedColor;

    public TextEntry(Context context)
    {
        this(context, null);
    }

    public TextEntry(Context context, AttributeSet attrs)
    {
        super(context, attrs);

		// The sizes read below are later applied with COMPLEX_UNIT_PX, so they and their defaults,
		// such as 48f, are in raw pixels.
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SNTextEntry, 0, 0);
		try
		{
			String imeOptions = typedArray.getString(R.styleable.SNTextEntry_imeOptions);
			mImeOptions = validateImeOptions(imeOptions);

			String inputType = typedArray.getString(R.styleable.SNTextEntry_inputType);
			mInputType = validateInputType(inputType);

			mValidateWhileTyping = typedArray.getBoolean(R.styleable.SNTextEntry_validateWhileTyping, false);

			mEditTextColor = typedArray.getColor(R.styleable.SNTextEntry_SNeditTextColor, Color.WHITE);
			mEditTextSize = typedArray.getDimension(R.styleable.SNTextEntry_SNeditTextSize, 48f);

			mHintText = typedArray.getString(R.styleable.SNTextEntry_hintText);
			// A missing hint becomes a single space so setHint and setText are never given null.
			if(mHintText == null)
			{
				mHintText = " ";
			}
			mHintTextColor = typedArray.getColor(R.styleable.SNTextEntry_hintTextColor, Color.WHITE);
			mHintTextSize = typedArray.getDimension(R.styleable.SNTextEntry_hintTextSize, 24f);

			mValidationText = typedArray.getString(R.styleable.SNTextEntry_validationText);
			if(mValidationText == null)
			{
				mValidationText = " ";
			}
			mValidationTextColor = typedArray.getColor(R.styleable.SNTextEntry_validationTextColor, Color.YELLOW);
			// Falls back to the hint size, so the hint size must be read before this line.
			mValidationTextSize = typedArray.getDimension(R.styleable.SNTextEntry_validationTextSize, mHintTextSize);

			mSuccessIconColor = typedArray.getColor(R.styleable.SNTextEntry_successIconColor, DEFAULT_ICON_SUCCESS_COLOR);
			mSuccessIconSize = typedArray.getDimension(R.styleable.SNTextEntry_successIconSize, 24f);

			mEyeIconSize = typedArray.getDimension(R.styleable.SNTextEntry_eyeIconSize, 24f);
			mEyeIconDeselectedColor = typedArray.getColor(R.styleable.SNTextEntry_eyeDeselectedColor, DEFAULT_EYE_DESELECTED_COLOR);
			mEyeIconSelectedColor = typedArray.getColor(R.styleable.SNTextEntry_eyeSelectedColor, DEFAULT_EYE_SELECTED_COLOR);
		}
		finally
		{
			// The TypedArray is recycled even if reading an attribute throws.
			typedArray.recycle();
		}

		// Runs after all attributes are read, because init applies them to the inflated views.
		init(context);
    }

	private void init(Context context)
	{
		mContext = context;

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, inflate returns this layout itself, so the lookups below search
		// the newly added children.
		View rootView = inflater.inflate(R.layout.view_text_entry, this, true);

		mHint = (TextView) rootView.findViewById(R.id.tv_text_entry_hint);
		mValidationHint = (GlyphishIconTextView) rootView.findViewById(R.id.gitv_validation_instructions);
		mEditText = (EditText) rootView.findViewById(R.id.et_text_entry);
		mIcon = (GlyphishIconTextView) rootView.findViewById(R.id.gitv_validation_icon);
		mEye = (GlyphishIconTextView) rootView.findViewById(R.id.gitv_eye_icon);

		//Set up Edit Text
		mEditText.setImeOptions(mImeOptions);
		mEditText.setInputType(mInputType);
		mEditText.setTextColor(mEditTextColor);
		mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mEditTextSize);
		mEditText.setHint(mHintText);
		mEditText.setHintTextColor(mHintTextColor);
		mEditText.setTypeface(Typeface.DEFAULT);

		//Set up Title Hint
		mHint.setText(mHintText);
		mHint.setTextColor(mHintTextColor);
		mHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHintTextSize);
		// Title and instructions stay hidden until text or focus arrives; INVISIBLE keeps their
		// layout space.
		mHint.setVisibility(View.INVISIBLE);

		//Set up the error hint
		mValidationHint.setText(mValidationText);
		mValidationHint.setTextColor(mValidationTextColor);
		mValidationHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, mValidationTextSize);
		mValidationHint.setVisibility(View.INVISIBLE);

		//Set up the validation icon
		mIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSuccessIconSize);
		mIcon.setTextColor(mSuccessIconColor);

		//Set up the eye icon
		mEye.setTextSize(TypedValue.COMPLEX_UNIT_PX, mEyeIconSize);
		mEye.setTextColor(mEyeIconDeselectedColor);
		mEye.setIconAndText(IconString.EYE, null);

		//setup listeners and other overrides
		if(mIsPasswordField)
		{
			mEye.setVisibility(VISIBLE);
			mIcon.setVisibility(GONE);
			// Toggles between showing the password as plain text and masking it; each click flips
			// mClicked, which starts from the masked state.
			class EyeOnClickListener implements OnClickListener
			{
				boolean mClicked = false;

				@Override
				public void onClick(View v)
				{
					mClicked = !mClicked;
					if(mClicked)
					{
						mEye.setTextColor(mEyeIconSelectedColor);
						mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						mEditText.setTransformationMethod(null);
					}
					else
					{
						mEye.setTextColor(mEyeIconDeselectedColor);
						mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						mEditText.setTransformationMethod(new PasswordTransformationMethod());
					}
					mEditText.setSelection(mEditText.getText().length());

					mEditText.requestFocus();
				}
			}
			mEye.setOnClickListener(new EyeOnClickListener());
		}
		else
		{
			mEye.setVisibility(GONE);
		}
		TextWatcher textWatcher = new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Emptying the field, including through clearText or setText with an empty string,
				// hides the title and any instructions or error, and removes the icon.
				if(TextUtils.isEmpty(s))
				{
					//Hide the hint and any error instructions that may be displaying
					if(mHint.getVisibility() == View.VISIBLE)
					{
						hideHint();
					}
					if(mValidationHint.getVisibility() == View.VISIBLE)
					{
						hideValidationHint();
					}

					mIcon.setVisibility(GONE);
				}
				else
				{
					// The title slides in only on the first non-empty edit, since later edits find
					// it already visible.
					if(mHint.getVisibility() != View.VISIBLE)
					{
						showHint();
					}
					if(mValidateWhileTyping)
					{
						validateWhileTyping();
					}
					else if(mValidationHint.getVisibility() != View.VISIBLE)
					{
						// Without live validation, the instructions text replaces any error
						// message left from an earlier pass before sliding in.
						mValidationHint.setText(mValidationText);
						showValidationHint(true);
					}
				}
			}
		};
		mEditText.addTextChangedListener(textWatcher);

		OnFocusChangeListener focusChangeListener = new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(hasFocus)
				{
					if(mIsPasswordField)
					{
						mEye.setVisibility(VISIBLE);
					}

					// With text present on focus, the title and the instructions, with no icon,
					// are shown; live validation may then swap in an error or the check icon.
					if(mEditText.getText().length() > 0)
					{
						showHint();
						mValidationHint.setIconAndText(IconString.EMPTY, mValidationText);
						showValidationHint(true);

						if(mValidateWhileTyping)
						{
							validateWhileTyping();
						}
					}
					else
					{
						hideHint();
						// Once any full validation has run, its message stays visible even though
						// the field is empty.
						if(!mAlreadyValidated)
						{
							hideValidationHint();
						}
						mIcon.setVisibility(GONE);
					}

					//Make sure the cursor goes to the end when focus returns.
					mEditText.setSelection(mEditText.getText().length());
				}
				else
				{
					// Losing focus runs the full validation only when live validation is off;
					// otherwise validateWhileTyping has already updated the state on each edit.
					if(!mValidateWhileTyping)
					{
						processValidationResult();
					}
				}
			}
		};
		mEditText.setOnFocusChangeListener(focusChangeListener);

		TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Only the Done action validates and notifies, and the listener runs after
				// validation so isTextValid already reflects the current text.
				if(actionId == EditorInfo.IME_ACTION_DONE)
				{
					processValidationResult();

					if(mListener != null)
					{
						mListener.onDone(TextEntry.this);
					}
				}

				// Returning false leaves the action unhandled, so the framework's default
				// behaviour for it still runs.
				return false;
			}
		};
		mEditText.setOnEditorActionListener(editorActionListener);
	}

	/**
	 * Maps the inputType attribute name to InputType flags, and null or unrecognised names give
	 * TYPE_CLASS_TEXT. Only textPassword marks the field as a password, so textVisiblePassword
	 * gets no eye toggle.
	 */
	private int validateInputType(String inputType)
	{
		int result = DEFAULT_INPUTTYPE;
		if(inputType != null)
		{

			if("text".equals(inputType))
			{
				result = InputType.TYPE_CLASS_TEXT;
			}
			else if("textNoSuggestions".equals(inputType))
			{
				result = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
			}
			else if("textEmailAddress".equals(inputType))
			{
				result = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			}
			else if("textPersonName".equals(inputType))
			{
				result = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
			}
			else if("textPassword".equals(inputType))
			{
				mIsPasswordField = true;
				result = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}
			else if("textVisiblePassword".equals(inputType))
			{
				result = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
			}
		}

		return result;
	}

	/**
	 * Maps the imeOptions attribute name to an EditorInfo action; null or an unrecognised name
	 * such as "actionSearch" gives IME_ACTION_NEXT.
	 */
	private int validateImeOptions(String imeOptions)
	{
		int result = DEFAULT_IMEOPTIONS;
		if(imeOptions != null)
		{
			if("actionNone".equals(imeOptions))
			{
				result = EditorInfo.IME_ACTION_NONE;
			}
			else if("actionGo".equals(imeOptions))
			{
				result = EditorInfo.IME_ACTION_GO;
			}
			else if("actionSend".equals(imeOptions))
			{
				result = EditorInfo.IME_ACTION_SEND;
			}
			else if("actionNext".equals(imeOptions))
			{
				result = EditorInfo.IME_ACTION_NEXT;
			}
			else if("actionDone".equals(imeOptions))
			{
				result = EditorInfo.IME_ACTION_DONE;
			}
		}

		return result;
	}

	/**
	 * Runs the validators on the current text in order and stops at the first failure, showing its
	 * message with an animated alert and hiding the check icon. If all pass, including when no
	 * validators are set, the field is valid and the check icon shows even for empty text, in
	 * which case the title is also hidden.
	 */
	private void processValidationResult()
	{
		mAlreadyValidated = true;
		for(TextEntryValidator validator : mValidators)
		{
			TextEntryValidator.ValidationResult valResult = validator.validate(mEditText.getText().toString());
			if(!valResult.result)
			{
				//validation failed - bail
				mIsValid = false;
				mIcon.setVisibility(GONE);
				setFailureIcon(valResult.errorMsg, true);
				return;
			}
		}

		//If we get here, all validators passed
		mIsValid = true;
		setSuccessIcon();
		if(mEditText.getText().length() == 0)
		{
			hideHint();
		}

		hideValidationHint();
	}

	/**
	 * Live counterpart to processValidationResult that animates the error only on a change from
	 * valid to invalid. With mIsValid true, a failure slides the alert in; a repeated failure,
	 * with mIsValid already false, just replaces the message without animating.
	 */
	private void validateWhileTyping()
	{
		for(TextEntryValidator validator : mValidators)
		{
			TextEntryValidator.ValidationResult valResult = validator.validate(mEditText.getText().toString());
			if(!valResult.result)
			{
				//validation failed - bail
				setFailureIcon(valResult.errorMsg, mIsValid);
				mIcon.setVisibility(GONE);
				mIsValid = false;
				return;
			}
		}

		//If we get here, all validators passed.  Hide the error text if it is showing.
		if(!mIsValid)
		{
			hideValidationHint();
		}
		else
		{
			mValidationHint.setVisibility(View.INVISIBLE);
		}

		setSuccessIcon();
		mIsValid = true;
	}

	private void setSuccessIcon()
	{
		mIcon.setTextColor(mSuccessIconColor);
		mIcon.setIconAndText(IconString.CHECK, null);
		mIcon.setVisibility(VISIBLE);
	}

	private void setFailureIcon(String errorMsg, boolean animate)
	{
		mValidationHint.setIconAndText(IconString.ALERT, errorMsg);
		showValidationHint(animate);
	}

	private void showHint()
	{
		showAnimation(mHint);
	}

	private void hideHint()
	{
		hideAnimation(mHint);
	}

	/**
	 * The non-animated path restores alpha and offset because a prior hideAnimation leaves the
	 * view at alpha 0, shifted down by its height.
	 */
	private void showValidationHint(boolean animate)
	{
		if(animate)
		{
			showAnimation(mValidationHint);
		}
		else
		{
			mValidationHint.setAlpha(1);
			mValidationHint.setTranslationY(0);
			mValidationHint.setVisibility(VISIBLE);
		}
	}

	private void hideValidationHint()
	{
		mValidationHint.setIcon(IconString.EMPTY);
		hideAnimation(mValidationHint);
	}

	/**
	 * Slides the view up by its own height while fading it in; before the view is laid out its
	 * height is 0, so it only fades.
	 */
	private void showAnimation(final View view)
	{
		view.setVisibility(VISIBLE);
		view.setAlpha(0);
		view.setTranslationY(view.getHeight());
		// setListener(null) clears the hide listener, which the animator would otherwise reuse for
		// this animation and so hide the view when it ends.
		view.animate()
				.alpha(1)
				.translationY(0)
				.setDuration(ANIMATION_DURATION)
				.setListener(null)
				.start();
	}

	/**
	 * Fades the view out and slides it down, then makes it INVISIBLE when the animation ends,
	 * keeping its layout space.
	 */
	private void hideAnimation(final View view)
	{
		view.setAlpha(1);
		view.setTranslationY(0);
		view.animate()
				.alpha(0)
				.translationY(view.getHeight())
				.setDuration(ANIMATION_DURATION)
				.setListener(new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationEnd(Animator animator)
					{
						view.setVisibility(INVISIBLE);
					}
				})
				.start();
	}

	/**
	 * Add a validator to be run when checking validation
	 *
	 * @param validator The validator to run
	 */
	public void setTextEntryValidator(TextEntryValidator validator)
	{
		// Validators accumulate rather than replace each other; null is ignored, and a validator
		// added twice runs twice.
		if(validator != null)
		{
			mValidators.add(validator);
		}
	}

	/**
	 * Set an icon to be displayed on the left.
	 *
	 * @param drawable The drawable to be displayed
	 */
	public void setLeftIconDrawable(Drawable drawable)
	{
		// setCompoundDrawables draws the drawable at its current bounds, so the bounds must
		// already be set or it will not appear.
		mEditText.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * @return Whether or not the text is currently valid based on the validators set
	 */
	public boolean isTextValid()
	{
		// Returns the stored result of the last validation rather than a fresh check; setText
		// alone updates it only when live validation is on.
		return mIsValid;
	}

	/**
	 * @return The value of the text entry
	 */
	public String getText()
	{
		return mEditText.getText().toString();
	}

	/**
	 * Set the text of the text entry
	 *
	 * @param text The text to set
	 */
	public void setText(String text)
	{
		// Triggers the TextWatcher, so title and instruction visibility follow the new text.
		mEditText.setText(text);
	}

	/**
	 * Clear the text
	 */
	public void clearText()
	{
		// Goes through the TextWatcher's empty branch, hiding the title, instructions and icon,
		// while mIsValid keeps its previous value.
		mEditText.setText("");
	}

	/**
	 * Process the validators and determine if the text is valid.
	 *
	 * This is already handled when the text entry loses focus so in general there is no need to call this
	 * however, if you set the text programmatically you may want to call this to update any required UI
	 *
	 * Do not use this if mValidateWhileTyping is set to true
	 */
	public void validateText()
	{
		processValidationResult();
	}

	/**
	 * Interface for callbacks when the "Done" button is pressed.
	 */
	public interface OnDoneListener
	{
		/**
		 * Receives the TextEntry whose field got the Done action, after its validation has run.
		 */
		void onDone(TextEntry thisTextEntry);
	}

	/**
	 * Set the OnDone listener for performing actions when the "Done" button is hit.
	 *
	 * @param listener The listener object for the callbacks
	 */
	public void setOnDoneListener(OnDoneListener listener)
	{
		// Only one listener is kept: a later call replaces it, and null stops the callbacks.
		mListener = listener;
	}
}
