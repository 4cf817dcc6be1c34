/*
 * An AppCompatEditText whose soft-keyboard input goes through its own wrapping InputConnection.
 * The wrapper forwards key events to the connection the superclass created and turns some text
 * deletions into DEL key events, so they reach the editor as key presses.
 */
package com.brareno.android.views.edittext;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * A custom EditText that monitors key events
 */
public class MonitorableEditText extends AppCompatEditText
{
	public MonitorableEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public MonitorableEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MonitorableEditText(Context context)
	{
		super(context);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs)
	{
		// The superclass fills in the editor attributes before its connection is wrapped; passing
		// true makes the wrapper mutable, so its target may later be replaced.
		return new MonitorableInputConnection(super.onCreateInputConnection(outAttrs), true);
	}

	private class MonitorableInputConnection extends InputConnectionWrapper
	{
		public MonitorableInputConnection(InputConnection target, boolean mutable)
		{
			super(target, mutable);
		}

		@Override
		public boolean sendKeyEvent(KeyEvent event)
		{
			if(event.getAction() == KeyEvent.ACTION_DOWN)
			{
				if(event.getKeyCode() == KeyEvent.KEYCODE_DEL)
				{

				}
			}
			return super.sendKeyEvent(event);
		}

		@Override
		public boolean deleteSurroundingText(int beforeLength, int afterLength)
		{
			// A single-character backward delete is turned into a DEL key press and release.
			boolean eventResult = true;
			if (beforeLength == 1 && afterLength == 0)
			{
				// Both events go through this class's own sendKeyEvent. Because of the
				// short-circuit &&, ACTION_UP is sent only if ACTION_DOWN was accepted, and the
				// result is false if either event returns false.
				eventResult = sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
								KeyEvent.KEYCODE_DEL))
								&& sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
								KeyEvent.KEYCODE_DEL));
			}
			else
			{
				eventResult = super.deleteSurroundingText(beforeLength, afterLength);
			}
			return eventResult;
		}
	}
}
