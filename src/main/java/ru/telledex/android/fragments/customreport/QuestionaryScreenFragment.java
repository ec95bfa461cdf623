/*
 * Shows one screen of a questionary as a vertical list of question rows and keeps focus navigation
 * on that list. The fragment reads its screen and questionary indices from arguments and pulls the
 * questionary and visit from the host activity through IVisitListener. It then builds a
 * CustomQuestionsAdapter over that screen's questions. While resumed it listens on
 * LocalBroadcastManager for up, down and jump-to-question broadcasts, acting only on those whose
 * POSITION extra equals its own screen. Photo answers round-trip through MultiplePhotoActivity,
 * and on pause the first visible row is reported to the parent TabQuestionaryFragment.
 */
package ru.telledex.android.fragments.customreport;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import java.util.ArrayList;
import java.util.List;

import ru.telledex.android.R;
import ru.telledex.android.activities.MultiplePhotoActivity;
import ru.telledex.android.adapters.customreport.BaseQuestionViewHolder;
import ru.telledex.android.adapters.customreport.CustomQuestionsAdapter;
import ru.telledex.android.fragments.MstFragment;
import ru.telledex.android.helpers.KeyboardHelper;
import ru.telledex.android.models.baseReport.Questionary;
import ru.telledex.android.models.baseReport.QuestionaryUiState;
import ru.telledex.android.models.customreport.CustomQuestion;
import ru.telledex.android.models.customreport.CustomScreen;

public class QuestionaryScreenFragment extends MstFragment {

    /**
     * Bundle key for the questionary index, used both in the arguments and in saved state.
     */
    public static final String ARGUMENT_QUESTIONARY_INDEX = "questionary_index";
    /**
     * Bundle key for the screen index, used both in the arguments and in saved state.
     */
    static final String ARGUMENT_PAGE_NUMBER = "ARGUMENT_PAGE_NUMBER";
    /**
     * Actions registered in onViewCreated. Senders put the target screen in the POSITION extra,
     * and the jump action also carries the question position in DATA.
     */
    static final String BROADCAST_ACTION_UP = "navigation_screen_up";
    static final String BROADCAST_ACTION_DOWN = "navigation_screen_down";
    static final String BROADCAST_NAVIGATE_TO_QUESTION = "navigate_to_question";
    /**
     * Sent by updateQuestionCount. This fragment's own filter does not include it.
     */
    static final String BROADCAST_UPDATE_QUESTIONS_COUNT = "update_questions_count";

    @Bind(R.id.questionsView)
    RecyclerView questionListView;

    /**
     * Built in onViewCreated and registered only between onResume and onPause.
     */
    private NavigationBroadcastReceiver receiver;
    private IntentFilter intentFilter;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Built in initLabels. doMoveFocus uses its item count as the upper bound when moving down.
     */
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager mLayoutManager;

    private IVisitListener visitListener;

    /**
     * Index of the screen inside the questionary. It is matched against the POSITION extra of
     * navigation broadcasts and the SCREEN_POSITION extra of photo results.
     */
    private int screenPosition;
    private int questionaryIndex;

    /**
     * Question list of the current screen, captured in initLabels. saveAnswer indexes into it by
     * position.
     */
    private List<CustomQuestion> dataset;

    /**
     * Stores both indices in the arguments bundle so they are available again when the framework
     * recreates the fragment.
     */
    public static Fragment create(int pageNumber, int questionaryIndex) {
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_PAGE_NUMBER, pageNumber);
        args.putInt(ARGUMENT_QUESTIONARY_INDEX, questionaryIndex);
        QuestionaryScreenFragment fragment = new QuestionaryScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement IVisitListener, or this cast throws ClassCastException.
        visitListener = (IVisitListener) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_custom_page, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments take priority, and saved state is read only when there are none. If both are
        // missing, both indices stay 0.
        Bundle args = getArguments();
        if (args != null) {
            screenPosition = args.getInt(ARGUMENT_PAGE_NUMBER);
            questionaryIndex = args.getInt(ARGUMENT_QUESTIONARY_INDEX);
        } else if (savedInstanceState != null) {
            screenPosition = savedInstanceState.getInt(ARGUMENT_PAGE_NUMBER);
            questionaryIndex = savedInstanceState.getInt(ARGUMENT_QUESTIONARY_INDEX);
        }
        // initLabels needs both indices and the bound questionListView, so it must run after they
        // are set.
        initLabels();

        // The receiver is only created here. Registration happens in onResume.
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ACTION_UP);
        intentFilter.addAction(BROADCAST_ACTION_DOWN);
        intentFilter.addAction(BROADCAST_NAVIGATE_TO_QUESTION);
        receiver = new NavigationBroadcastReceiver();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARGUMENT_QUESTIONARY_INDEX, questionaryIndex);
        outState.putInt(ARGUMENT_PAGE_NUMBER, screenPosition);
    }

    /**
     * Builds the adapter and layout manager for the current screen and restores the remembered
     * scroll position. Answers are editable only while the visit has no entrance photo.
     */
    protected void initLabels() {
        Questionary questionary = visitListener.getQuestionary(questionaryIndex);
        CustomScreen screen = getCurrentScreen();
        dataset = screen.getQuestions();

        boolean editable = !visitListener.getVisit().hasEntrancePhoto();

        adapter = new CustomQuestionsAdapter(this, screen, questionary.getType(), editable);
        mLayoutManager = new LinearLayoutManagerWithSmoothScroller(getContext());
        questionListView.setLayoutManager(mLayoutManager);
        questionListView.setAdapter(adapter);
        questionListView.setHasFixedSize(true);
        // Tracks drag state so the keyboard is hidden once per drag gesture. A change from idle to
        // dragging hides it, and any non-dragging state, such as settling, resets the tracker for
        // the next drag.
        questionListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            int state = RecyclerView.SCROLL_STATE_IDLE;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (state == RecyclerView.SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // hide the keyboard once the user starts dragging the list
                    state = RecyclerView.SCROLL_STATE_DRAGGING;
                    View focusedView = getView().findFocus();
                    if (focusedView != null) {
                        KeyboardHelper.hideKeyboard(getActivity(), focusedView);
                    }
                } else if (newState != RecyclerView.SCROLL_STATE_DRAGGING) {
                    state = RecyclerView.SCROLL_STATE_IDLE;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // The questionary remembers one screen and question. The list jumps there only when this
        // fragment shows that screen, and the overridden scrollToPosition puts the row at the top.
        QuestionaryUiState state = questionary.getUiState();
        if (state.screen == screenPosition) {
            mLayoutManager.scrollToPosition(state.question);
        }
    }

    /**
     * Looks the screen up from the activity's questionary on every call instead of keeping a
     * reference.
     */
    protected CustomScreen getCurrentScreen() {
        Questionary questionary = visitListener.getQuestionary(questionaryIndex);
        return questionary.getScreen(screenPosition);
    }

    @Override
    public void onResume() {
        super.onResume();
        localBroadcastManager.registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so a paused fragment handles no navigation
        // broadcasts.
        localBroadcastManager.unregisterReceiver(receiver);

        // The parent fragment must be a TabQuestionaryFragment, or this cast fails.
        int firstVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
        ((TabQuestionaryFragment) getParentFragment()).saveScrollPosition(screenPosition, firstVisiblePosition);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SCREEN_POSITION extra must match this screen, so a photo result for another screen
        // is ignored here.
        if (requestCode == MultiplePhotoActivity.REQUEST_MANY_IMAGES && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            int resultScreenPosition = bundle.getInt("SCREEN_POSITION");
            if (screenPosition == resultScreenPosition) {
                int questionPosition = bundle.getInt("QUESTION_POSITION");
                ArrayList<String> photoPaths = bundle.getStringArrayList("PHOTO_LIST");
                CustomScreen screen = getCurrentScreen();
                CustomQuestion question = screen.getQuestion(questionPosition);
                // Replaces the question's photo list, redraws every row and then persists the
                // visit through the activity.
                question.setPhotoList(photoPaths);
                adapter.notifyDataSetChanged();

                visitListener.saveVisit();
            }
        }
    }

    /**
     * Opens the photo picker with the question's current photos and required count. Passing this
     * fragment routes the result to its onActivityResult.
     */
    public void launchPhotoActivity(int questionPosition) {

        CustomQuestion question = getCurrentScreen().getQuestion(questionPosition);
        MultiplePhotoActivity.startThisActivityForResult(
                this, screenPosition, questionPosition, question.getPhotoList(), question.getRequiredPhotoCount(), MultiplePhotoActivity.REQUEST_MANY_IMAGES);

    }

    /**
     * position indexes dataset, the list taken from the current screen in initLabels, so it must
     * be a valid index there.
     */
    public void saveAnswer(int position, String value) {
        CustomQuestion cq = dataset.get(position);
        cq.setValue(value);
    }

    /**
     * Sends a bare local broadcast with no extras.
     */
    public void updateQuestionCount() {
        Intent intent = new Intent(QuestionaryScreenFragment.BROADCAST_UPDATE_QUESTIONS_COUNT);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Drops broadcasts meant for other screens. It routes the jump-to-question action to
     * doNavigation and up or down to doMoveFocus.
     */
    class NavigationBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing POSITION extra defaults to 0, so such a broadcast is treated as addressed
            // to the first screen.
            int dataPosition = intent.getIntExtra("POSITION", 0);
            if (dataPosition != screenPosition) {
                return;
            }
            if (BROADCAST_NAVIGATE_TO_QUESTION.equals(intent.getAction())) {
                doNavigation(intent);
            } else {
                doMoveFocus(intent);
            }
        }

        /**
         * If the target row is already laid out, it scrolls and focuses at once. Otherwise it
         * scrolls first and looks the holder up again once scrolling goes idle, because the row
         * may not exist before then.
         */
        void doNavigation(Intent intent) {
            // Guards against a broadcast arriving after the view was unbound.
            if (questionListView == null) return;
            final int position = intent.getIntExtra("DATA", 0);
            BaseQuestionViewHolder holder = (BaseQuestionViewHolder) questionListView.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                questionListView.smoothScrollToPosition(position);
                holder.requestFocus();
            } else {
                questionListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        if (questionListView == null) return;
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            BaseQuestionViewHolder holder = (BaseQuestionViewHolder) questionListView.findViewHolderForAdapterPosition(position);
                            if (holder != null) {
                                holder.requestFocus();
                            }
                            // This one-shot listener removes itself on the first idle state,
                            // whether or not the holder was found.
                            questionListView.removeOnScrollListener(this);
                        }
                        super.onScrollStateChanged(recyclerView, newState);
                    }
                });
                questionListView.smoothScrollToPosition(position);
            }
        }

        void doMoveFocus(Intent intent) {
            // With zero or one question there is nothing to move between.
            if (getCurrentScreen().getQuestions().size() <= 1) return;
            int currentPosition = getCurrentPosition(intent.getAction());

            final int finalPos;
            if (BROADCAST_ACTION_UP.equals(intent.getAction())) {
                if (currentPosition <= 0) {
                    return;
                }
                --currentPosition;
                finalPos = currentPosition;
            } else {
                if (currentPosition >= adapter.getItemCount() - 1) {
                    return;
                }
                // Moving down from row 0 skips to row 2 when there are more than two rows. For
                // example, with 5 items position 0 becomes 2, while with 2 items it becomes 1.
                if (currentPosition == 0 && adapter.getItemCount() > 2) {
                    currentPosition += 2;
                    finalPos = currentPosition;
                } else {
                    finalPos = ++currentPosition;
                }
            }

            // Focuses the target row after a delay, once the smooth scroll may have laid it out.
            // Does nothing if the holder is still missing.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    BaseQuestionViewHolder holder = (BaseQuestionViewHolder) questionListView.findViewHolderForAdapterPosition(finalPos);
                    if (holder != null) {
                        holder.requestFocus();
                    }
                }
            };

            // Only moving up from 1 reaches 0 here. The keyboard is hidden and the list scrolled,
            // but no focus is requested.
            if (currentPosition == 0) {
                KeyboardHelper.hideKeyboard(getContext(), getView().findFocus());
                questionListView.smoothScrollToPosition(currentPosition);
            } else {
                // The type comes from the question at currentPosition - 1. For the four types
                // listed below the keyboard is left open, while any other type hides it before
                // scrolling.
                CustomQuestion currentQuestion = getCurrentScreen().getQuestions().get(currentPosition - 1);
                String questionType = currentQuestion.getAnswerType();
                if ("number".equals(questionType) || "percent".equals(questionType) ||
                        "price".equals(questionType) || "comment".equals(questionType)) {

                    if (BROADCAST_ACTION_UP.equals(intent.getAction())) {
                        questionListView.smoothScrollToPosition(currentPosition);
                        questionListView.postDelayed(runnable, 200);
                    } else {
                        // When moving down to a row that is already laid out, it is focused
                        // directly, before and after starting the scroll, instead of waiting for
                        // the delayed runnable.
                        BaseQuestionViewHolder holder = (BaseQuestionViewHolder) questionListView.findViewHolderForAdapterPosition(currentPosition);
                        if (holder == null) {
                            questionListView.smoothScrollToPosition(currentPosition);
                            questionListView.postDelayed(runnable, 200);
                        } else {
                            holder.requestFocus();
                            questionListView.smoothScrollToPosition(currentPosition);
                            holder.requestFocus();
                        }
                    }

                } else {
                    KeyboardHelper.hideKeyboard(getContext(), getView().findFocus());
                    questionListView.smoothScrollToPosition(currentPosition);
                    questionListView.postDelayed(runnable, 200);
                }
            }
        }

        /**
         * Prefers the row that holds focus. Without one it uses the first visible row, or, when
         * moving up and that row is cut off, the row after it. For example, first visible 3 with
         * first complete 4 returns 4.
         */
        int getCurrentPosition(String action) {
            View v = mLayoutManager.getFocusedChild();  // try to get via focus
            if (v != null) {
                return mLayoutManager.getPosition(v);
            } else {  // get focus from scroll position
                int firstVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
                if (BROADCAST_ACTION_UP.equals(action) &&
                        mLayoutManager.findFirstCompletelyVisibleItemPosition() > firstVisiblePosition) {
                    return firstVisiblePosition + 1;
                } else {
                    return firstVisiblePosition;
                }
            }
        }
    }

    /**
     * Vertical, non-reversed layout manager whose smooth scrolls end with the target row at the
     * top of the list.
     */
    private class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

        LinearLayoutManagerWithSmoothScroller(Context context) {
            super(context, LinearLayoutManager.VERTICAL, false);
        }

        @Override
        public void scrollToPosition(int position) {
            // Offset 0 puts the target row's top at the list's top, instead of the minimal scroll
            // the default performs.
            scrollToPositionWithOffset(position, 0);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                           int position) {
            // Creates a new scroller per call. Starting it stops any smooth scroll already
            // running.
            TopSnappedSmoothScroller topSnappedSmoothScroller =
                    new TopSnappedSmoothScroller(recyclerView.getContext());
            topSnappedSmoothScroller.setTargetPosition(position);
            startSmoothScroll(topSnappedSmoothScroller);
        }

        private class TopSnappedSmoothScroller extends LinearSmoothScroller {

            TopSnappedSmoothScroller(Context context) {
                super(context);
            }

            // Implements the required computeScrollVectorForPosition(int targetPosition) in LinearLayoutManager (Subclass of RecyclerView.LayoutManager)
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return LinearLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(targetPosition);
            }

            /**
             * -1 is the value of LinearSmoothScroller.SNAP_TO_START.
             */
            @Override
            protected int getVerticalSnapPreference() {
                // snap the target item to the top of the list
                return -1;
            }
        }
    }
}
