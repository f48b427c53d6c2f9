package com.quaderel.news.user.helper;

import com.quaderel.news.user.model.RaceQuestionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The running race's questions and the player's results, one result per revealed answer (a used
 * rebirth card counts as right).
 */
public class RaceDataCenter {
    /**
     * Number of the race's questions, from the answer messages' q_total.
     */
    public static int totalWinners = 12;

    private static final RaceDataCenter sInstance = new RaceDataCenter();
    private final List<RaceQuestionEntity> mQuestions = new ArrayList<>();
    private final List<Boolean> mResults = new ArrayList<>();

    public static RaceDataCenter getInstance() {
        return sInstance;
    }

    public void recordQuestion(RaceQuestionEntity question) {
        mQuestions.add(question);
    }

    public void recordResult(boolean right) {
        mResults.add(right);
    }

    /**
     * True when at least one result is in and none is wrong.
     */
    public boolean isAllRight() {
        return !mResults.isEmpty() && !mResults.contains(false);
    }

    /**
     * True once the last question shown is the race's last one.
     */
    public boolean isLastQuestion() {
        return !mQuestions.isEmpty() && mQuestions.get(mQuestions.size() - 1).seq >= totalWinners;
    }

    /**
     * The last question is out and every answer so far was right.
     */
    public boolean isFinalRight() {
        return isLastQuestion() && isAllRight();
    }

    public void reset() {
        mQuestions.clear();
        mResults.clear();
    }
}
