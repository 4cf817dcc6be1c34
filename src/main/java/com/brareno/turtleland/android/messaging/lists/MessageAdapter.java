/*
 * Binds team messages into list rows, on top of a BaseAdapter that holds the items, the selected
 * positions (mSelected), the edit-mode flag and the edit listener. Each bind shifts the row by a
 * negative margin so the checkbox column is off screen outside edit mode and on screen in edit
 * mode. It then restores the checkbox from the selection state and fills the texts and bold
 * styling from the message. Checkbox changes go back to the edit listener with the row position.
 */
package com.brareno.turtleland.android.messaging.lists;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareno.android.api.models.v2.TeamMessage;
import com.brareno.android.utils.datetime.DateUtils;
import com.brareno.android.utils.recyclerviews.BaseAdapter;
import com.brareno.android.utils.views.ViewUtils;
import com.brareno.turtleland.android.R;
import com.brareno.turtleland.android.base.BaseActivity;

public class MessageAdapter extends BaseAdapter<TeamMessage, MessageAdapter.ViewHolder> {

    /**
     * Minus 48dp in pixels. It is the left margin outside edit mode and the right margin in edit
     * mode, so the row slides 48dp between the two states.
     */
    private int mLeftMargin;

    private final BaseActivity mContext;

    /**
     * Looks up the row's child views once, so binds that reuse this holder skip the findViewById
     * calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout mContainer;
        TextView mSender;
        TextView mTitle;
        TextView mMessage;
        TextView mMessageDate;
        CheckBox mEditCheckbox;

        public ViewHolder(View itemView) {
            super(itemView);
            mContainer = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            mSender = (TextView) itemView.findViewById(R.id.tv_sender);
            mTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mMessage = (TextView) itemView.findViewById(R.id.tv_message);
            mMessageDate = (TextView) itemView.findViewById(R.id.tv_date);
            mEditCheckbox = (CheckBox) itemView.findViewById(R.id.cb_message_edit);
        }
    }

    /**
     * With stable ids on, getItemId below must give each message its own id; clearItems starts the
     * adapter empty.
     */
    MessageAdapter(BaseActivity context) {
        mContext = context;
        mLeftMargin = ViewUtils.dpToPx(context, -48);
        setHasStableIds(true);
        clearItems();
    }

    @Override
    public long getItemId(int position) {
        TeamMessage item = getItem(position);
        // When getItem returns null, 0 is used in place of a message id.
        return item == null ? 0 : item.id;
    }

    @Override
    public int getItemLayoutId(int viewId) {
        return R.layout.row_message;
    }

    @Override
    public ViewHolder getViewHolder(View itemView, int viewType) {
        return new ViewHolder(itemView);
    }

    /**
     * Order of steps: margins from mInEditMode, then checkbox state with its listener detached,
     * then texts and styles, and the new listener last.
     */
    @Override
    public void onBindViewData(final ViewHolder viewHolder, final int position, TeamMessage data) {
        ((RecyclerView.LayoutParams) viewHolder.mContainer.getLayoutParams()).setMargins(mInEditMode ? 0 : mLeftMargin, 0, mInEditMode ? mLeftMargin : 0, 0);
        // The old listener is detached before setChecked, so restoring the state of a recycled row
        // doesn't report a change for the row it showed before.
        viewHolder.mEditCheckbox.setOnCheckedChangeListener(null);
        // A position is selected when it is a key in mSelected; indexOfKey gives a negative value
        // when it is absent.
        viewHolder.mEditCheckbox.setChecked(mSelected.indexOfKey(position) > -1);
        viewHolder.mEditCheckbox.setVisibility(mInEditMode ? View.VISIBLE : View.INVISIBLE);

        viewHolder.mTitle.setText(data.subject);
        viewHolder.mSender.setText(data.isSentMessage() ? mContext.getString(R.string.to_recipients, data.getRecipientsShort()) :
                mContext.getString(R.string.from_sender, data.from_user));
        viewHolder.mMessage.setText(data.body);

        // A message with no sent_on shows the "now" string instead of a formatted date.
        if (data.sent_on == null)   viewHolder.mMessageDate.setText(mContext.getString(R.string.now));
        else viewHolder.mMessageDate.setText(DateUtils.getDateTimeFormatMedium(mContext, data.sent_on));

        // 0 and 1 are Typeface.NORMAL and Typeface.BOLD, so unread messages show title, sender and
        // date in bold; the body keeps its style.
        int style = data.read ? 0 : 1;
        viewHolder.mTitle.setTypeface(null, style);
        viewHolder.mSender.setTypeface(null, style);
        viewHolder.mMessageDate.setTypeface(null, style);

        // The checkbox can't be toggled by touching it, so its checked state only changes from
        // code.
        viewHolder.mEditCheckbox.setClickable(false);
        viewHolder.mEditCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mEditListener != null) {
                    // position is the one captured when this row was last bound.
                    mEditListener.onItemEditStateChanged(position, isChecked);
                }
            }
        });
    }
}
