/*
 * Login screen that collects an eight-digit meeting ID and a nickname and hands them to
 * VideoSDKHelper to enter the meeting. It pre-fills both fields from the "MEET_INFO_HISTORY"
 * preferences. The history is one string of meeting IDs joined by ";" under KEY_HISTORY_MEET_IDS,
 * and each ID is also the key of the nickname saved with it. Two preference flags decide whether
 * the ID and the nickname are restored, and the toggle methods keep nickname storage on only while
 * ID storage is on.
 */
package com.dradaren.wnvideo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;

public class LoginActivity extends Activity
{
    private static final String TAG = "LoginActivity";
    private Handler mMainHandler = new Handler();
    private EditText mNicknameET = null;
    private EditText mMeetIDET = null;
    private ImageView mStoreMeetIDIV = null;
    private ImageView mStoreNicknameIV = null;
    /**********************************************************************
     * 会议相关参数
     **********************************************************************/
    //会议信息
    protected static int meetID = 0;
    /**
     * This class only reads these fields. They start empty and go unchanged to enterMeeting.
     */
    protected static String userID = "", meetPswd = "";
    protected static String nickName = "";
    protected static String server = "";
    protected static String authAccount = "", authPswd = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mMeetIDET = (EditText)findViewById(R.id.et_meetid);
        mNicknameET = (EditText)findViewById(R.id.et_nickname);
        mStoreMeetIDIV = (ImageView)findViewById(R.id.iv_store_meetid);
        mStoreNicknameIV = (ImageView)findViewById(R.id.iv_store_nickname);

        final SharedPreferences sp = getSharedPreferences("MEET_INFO_HISTORY", Activity.MODE_PRIVATE);
        // Both flags are true when they were never saved.
        boolean isStoreMeetId = sp.getBoolean("KEY_STORE_MEETID", true);
        boolean isStoreNickname = sp.getBoolean("KEY_STORE_NICKNAME", true);
        mStoreMeetIDIV.setImageResource(isStoreMeetId ? R.drawable.login_checked : R.drawable.login_uncheck);
        mStoreNicknameIV.setImageResource(isStoreNickname ? R.drawable.login_checked : R.drawable.login_uncheck);

        if(isStoreMeetId)
        {
            String cloundMeetIDs = sp.getString(HistoryListAdapter.KEY_HISTORY_MEET_IDS, "");
            // Only the first history entry is used for pre-filling. With no history stored,
            // splitting "" yields one empty string, so the length is still 1 and both fields get
            // empty text.
            String[] split = cloundMeetIDs.split(HistoryListAdapter.HISTORY_MEET_INFO_SPILT);
            //应用启动时默认填充前一次保存的信息
            if( split.length > 0 )
            {
                String cloundMeetID = split[0];
                setEditText(mMeetIDET, cloundMeetID);

                if (isStoreNickname) {
                    // The nickname is stored under the meeting ID itself as the key; a missing key
                    // gives "".
                    String nickname = sp.getString(cloundMeetID, "");
                    setEditText(mNicknameET, nickname);
                }
            }
        }


        // Focus moves to the meeting-ID field 10 ms after onCreate, through the main-thread
        // handler, not directly inside onCreate.
        mMainHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mMeetIDET.requestFocus();
            }
        }, 10);
    }

    private void setEditText(EditText editText, String text) {
        editText.setText(text);
        Editable etable = editText.getText();
        // Moves the caret to the end of the new text.
        Selection.setSelection(etable, etable.length());
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    public void onViewClick(View view)
    {
        if(view.getId() == R.id.btn_enter_meeting)
        {
            doLogin();
        }
        else if (view.getId() == R.id.iv_store_pull)
        {
            showHistoryPopup(view);
        }
        else if (view.getId() == R.id.view_back)
        {
            finish();
        }
        else if (view.getId() == R.id.view_store_meetid) {
            SharedPreferences sp = getSharedPreferences("MEET_INFO_HISTORY", Activity.MODE_PRIVATE);
            // Each toggle reads the stored flag, which is true if never saved, and saves its
            // inverse.
            boolean isSotre = sp.getBoolean("KEY_STORE_MEETID", true);
            setStoreMeetID(!isSotre);
        }
        else if (view.getId() == R.id.view_store_nickname) {
            SharedPreferences sp = getSharedPreferences("MEET_INFO_HISTORY", Activity.MODE_PRIVATE);
            boolean isSotre = sp.getBoolean("KEY_STORE_NICKNAME", true);
            setStoreNickname(!isSotre);
        }
    }

    private void setStoreMeetID(boolean isStore) {
        SharedPreferences sp = getSharedPreferences("MEET_INFO_HISTORY", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("KEY_STORE_MEETID", isStore);
        editor.commit();
        mStoreMeetIDIV.setImageResource(isStore ? R.drawable.login_checked : R.drawable.login_uncheck);
        // Turning ID storage off also turns nickname storage off. The nested call gets false, so
        // it does not call back and the recursion stops.
        if (!isStore)
            setStoreNickname(isStore);
    }

    private void setStoreNickname(boolean isStore) {
        SharedPreferences sp = getSharedPreferences("MEET_INFO_HISTORY", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("KEY_STORE_NICKNAME", isStore);
        editor.commit();
        mStoreNicknameIV.setImageResource(isStore ? R.drawable.login_checked : R.drawable.login_uncheck);
        // Turning nickname storage on also turns ID storage on. setStoreMeetID(true) does not call
        // back, so a restored nickname always comes with a restored ID.
        if (isStore)
            setStoreMeetID(isStore);
    }


    private void doLogin()
    {
        String sMeetID = mMeetIDET.getText().toString();
        // The ID must be exactly 8 characters that Integer.parseInt accepts, so "1234567a" fails
        // the parse and shows the same toast. Eight digits reach at most 99999999, far below
        // Integer.MAX_VALUE, so parsing cannot overflow.
        if(sMeetID.length() != 8)
        {
            VideoSDKHelper.getInstance().showToast(R.string.input_meetid);
            return;
        }
        else
        {
            try
            {
                meetID = Integer.parseInt(sMeetID);
            }
            catch (Exception e)
            {
                VideoSDKHelper.getInstance().showToast(R.string.input_meetid);
                return;
            }
        }

        nickName = mNicknameET.getText().toString();
        if(TextUtils.isEmpty(nickName))
        {
            VideoSDKHelper.getInstance().showToast(R.string.null_nickname);
            return;
        }

        // enterMeeting gets this activity, which is finished as soon as the call returns.
        VideoSDKHelper.getInstance().enterMeeting(this, meetID, meetPswd, userID, nickName, server, authAccount, authPswd);
        finish();
    }

    public void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the soft keyboard for the windows of both input fields, but only when the input
        // method reports itself active.
        if (imm.isActive())
        {
            imm.hideSoftInputFromWindow(mMeetIDET.getApplicationWindowToken(), 0);
            imm.hideSoftInputFromWindow(mNicknameET.getApplicationWindowToken(), 0);
        }
    }

    private void showHistoryPopup(View parent)
    {
        SharedPreferences StoreSharedPreferences = getSharedPreferences(HistoryListAdapter.HISTORY_SP_NAME, Activity.MODE_PRIVATE);
        String cloundMeetIDs = StoreSharedPreferences.getString(HistoryListAdapter.KEY_HISTORY_MEET_IDS, "");
        if(TextUtils.isEmpty(cloundMeetIDs))
        {
            VideoSDKHelper.getInstance().showToast(R.string.null_history);
            return;
        }
        hideKeyboard();
        // Each ";"-separated history entry becomes one row in the popup.
        String[] split = cloundMeetIDs.split(HistoryListAdapter.HISTORY_MEET_INFO_SPILT);
        ArrayList<String> List = new ArrayList<>();
        for (String s : split)
        {
            List.add(s);
        }

        HistoryListPopup historyListPopup = new HistoryListPopup(LoginActivity.this, List);
        View rootView = parent.getRootView();
        // The popup is anchored to the meeting-ID field. The listener is attached right after, in
        // the same main-thread call, before any row can be clicked.
        historyListPopup.showAtLocation(rootView, mMeetIDET);
        historyListPopup.setOnItemClickListener(new HistoryListPopup.OnItemClickListener()
        {
            @Override
            public void onItemClick(int index, String info) {
                // A negative index clears the whole history
                if (index < 0) {
                    // Removes every ID's nickname entry and then the ID list, all in one commit.
                    SharedPreferences sp = getSharedPreferences(HistoryListAdapter.HISTORY_SP_NAME, Activity.MODE_PRIVATE);
                    String cloundMeetIDs = sp.getString(HistoryListAdapter.KEY_HISTORY_MEET_IDS, "");
                    SharedPreferences.Editor editor = sp.edit();
                    String[] split = cloundMeetIDs.split(HistoryListAdapter.HISTORY_MEET_INFO_SPILT);
                    for (String s : split) {
                        editor.remove(s);
                    }
                    editor.remove(HistoryListAdapter.KEY_HISTORY_MEET_IDS);
                    editor.commit();
                } else {
                    mMeetIDET.setText(info);
                    setEditText(mMeetIDET, info);
                    SharedPreferences sp = getSharedPreferences(HistoryListAdapter.HISTORY_SP_NAME, Activity.MODE_PRIVATE);
                    // A chosen entry fills the ID field and the nickname saved under that entry,
                    // or "" if none is saved.
                    String nickname = sp.getString(info, "");
                    setEditText(mNicknameET, nickname);
                }
            }
        });
    }
}
