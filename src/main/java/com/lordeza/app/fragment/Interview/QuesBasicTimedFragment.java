/*
 * Abstract QuestionFragment subclass that passes each screen-state setup straight to the parent
 * implementation.
 */
package com.lordeza.app.fragment.Interview;

import android.os.Bundle;

public abstract  class QuesBasicTimedFragment extends QuestionFragment {

    public QuesBasicTimedFragment() {
        // Required empty public constructor
    }

    /**
     * Practise mode calls the parent's evaluate-state setup, so practise and evaluate screens
     * start alike.
     */
    @Override
    protected void initPractiseInterViewScreenState() {
        super.initEvaluateInterViewScreenState();
    }

    @Override
    protected void initEvaluateInterViewScreenState() {
        super.initEvaluateInterViewScreenState();
    }

    @Override
    protected void initGiveInterViewScreenState() {
        super.initGiveInterViewScreenState();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
