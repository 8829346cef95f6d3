/*
 * A text button that asks for a verification code and then counts down before it can be pressed
 * again. A click first checks the Conditioner, then asks the CodeListener for an SMS code in NOMAL
 * state or a voice code in DELAYED state, and posts MSG_START_DELAY. CodeHandler runs on the main
 * looper and advances the countdown by one message per second, updating the label through
 * setState, then returns to NOMAL when the count reaches zero. setState is the only place that
 * sets the text and the enabled flag for each State.
 */
package com.alritra.gamesdk.login.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alritra.gamesdk.util.ResourceUtil;

import java.util.HashMap;

public class CodeButton extends TextView implements View.OnClickListener {

    public static interface CodeListener {
        public static final int TYPE_SMS = 0;
        public static final int TYPE_VOICE = 1;

        public void onGetCode(int type);
    }

    public static interface Conditioner {
        public boolean condition();
    }

    public static enum State {
        NOMAL, DELAYING, DELAYED, DISABLED
    }

    /**
     * Used when delay is 0 or negative, which gives 60 countdown steps.
     */
    private static final int DELAY_DEFAULT = 60 * 1000;
    private static final int SECOND = 1000;
    private static final int MSG_START_DELAY = 1;
    private static final int MSG_DO_DELAY = 2;
    private static final int MSG_STOP_DELAY = 3;
    private static final int MSG_DISABLED = 4;
    /**
     * Countdown length in milliseconds, divided by SECOND with integer division. For example, 1500
     * gives one step, and any value under 1000 gives 0 steps, which ends the countdown after one
     * second.
     */
    private int delay = DELAY_DEFAULT;//ms
    /**
     * Seconds still left, shown in the DELAYING text and decreased once per MSG_DO_DELAY.
     */
    private int delayLeft;

    private State state;
    private CodeHandler mHandler = new CodeHandler(Looper.getMainLooper());
    private CodeListener listener;
    private HashMap<State, String> texts = new HashMap<State, String>();
    private Conditioner conditioner;

    class CodeHandler extends Handler {

        public CodeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START_DELAY:
                    this.removeMessages(MSG_START_DELAY);
                    this.removeMessages(MSG_DO_DELAY);
                    // Pending messages are cleared first, so a repeated start restarts the count
                    // instead of running two timers. For example, a delay of 60000 shows 60 at
                    // once and 59 one second later.
                    delayLeft = (delay > 0 ? delay : DELAY_DEFAULT) / SECOND;
                    this.sendEmptyMessageDelayed(MSG_DO_DELAY, SECOND);
                    setState(State.DELAYING);
                    break;
                case MSG_DO_DELAY:
                    // At zero the stop message is sent immediately, so the last number shown is 1
                    // before the button returns to NOMAL.
                    delayLeft--;
                    if (delayLeft <= 0) {
                        this.sendEmptyMessage(MSG_STOP_DELAY);
                    } else {
                        this.sendEmptyMessageDelayed(MSG_DO_DELAY, SECOND);
                        setState(State.DELAYING);
                    }

                    break;
                case MSG_STOP_DELAY:
                    this.removeMessages(MSG_START_DELAY);
                    this.removeMessages(MSG_DO_DELAY);
                    setState(State.NOMAL);
                    break;
                // Also drops any pending stop, so the button stays DISABLED until setState is
                // called again.
                case MSG_DISABLED:
                    this.removeMessages(MSG_START_DELAY);
                    this.removeMessages(MSG_DO_DELAY);
                    this.removeMessages(MSG_STOP_DELAY);
                    setState(State.DISABLED);
                    break;
            }
        }
    }

    public CodeButton(Context context) {
        this(context, null);
    }

    public CodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CodeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * In the layout editor setup is skipped, so no texts or click listener are set.
     */
    private void init(Context context) {
        if (isInEditMode()) {
            return;
        }
        this.setOnClickListener(this);
        initTexts(context);
        setState(State.NOMAL);
    }

    private void initTexts(Context context) {
        texts.put(State.NOMAL, ResourceUtil.getString(context, "sdk_get_sms_code"));
        texts.put(State.DELAYING, ResourceUtil.getString(context, "sdk_code_delaying"));
        texts.put(State.DELAYED, ResourceUtil.getString(context, "sdk_code_delayed"));
        texts.put(State.DISABLED, ResourceUtil.getString(context, "sdk_code_disabled"));
    }

    public int getDelay() {
        return delay;
    }

    public State getState() {
        return state;
    }

    /**
     * A missing conditioner, or a missing listener in NOMAL or DELAYED state, throws
     * NullPointerException. A false condition ignores the click, and clicks in DELAYING or
     * DISABLED do nothing here.
     */
    @Override
    public void onClick(View v) {
        if (conditioner == null) {
            throw new NullPointerException("set the Conditioner please");
        }
        if (!conditioner.condition()) {
            return;
        }
        switch (state) {
            case DELAYED:
                if (listener != null) {
                    // The listener runs before the start message is handled, so onGetCode is
                    // called while the state is still DELAYED.
                    listener.onGetCode(CodeListener.TYPE_VOICE);
                    mHandler.sendEmptyMessage(MSG_START_DELAY);
                } else {
                    throw new NullPointerException("set CodeButton listener please");
                }
                break;
            case NOMAL:
                if (listener != null) {
                    listener.onGetCode(CodeListener.TYPE_SMS);
                    mHandler.sendEmptyMessage(MSG_START_DELAY);
                } else {
                    throw new NullPointerException("set CodeButton listener please");
                }
                break;
        }
    }

    public void setConditioner(Conditioner conditioner) {
        this.conditioner = conditioner;
    }

    /**
     * Read only when a countdown starts, so a countdown already running keeps its current
     * delayLeft.
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setListener(CodeListener listener) {
        this.listener = listener;
    }

    /**
     * The DELAYING text is a format string filled with delayLeft. NOMAL clears every pending
     * handler message, so setting NOMAL from outside stops a running countdown. DISABLED set here
     * clears nothing, so a running countdown keeps sending DELAYING updates.
     */
    public void setState(State state) {
        this.state = state;
        switch (state) {
            case DELAYING:
                this.setEnabled(false);
                this.setText(String.format(texts.get(state), delayLeft));
                break;
            case DELAYED:
                this.setText(texts.get(state));
                this.setEnabled(true);
                break;
            case NOMAL:
                mHandler.removeMessages(MSG_START_DELAY);
                mHandler.removeMessages(MSG_DO_DELAY);
                mHandler.removeMessages(MSG_STOP_DELAY);
                mHandler.removeMessages(MSG_DISABLED);
                this.setEnabled(true);
                this.setText(texts.get(state));
                break;
            case DISABLED:
                this.setText(texts.get(state));
                this.setEnabled(false);
        }

    }
}
