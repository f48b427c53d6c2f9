package com.quaderel.news.user.helper;

import com.quaderel.news.user.model.RaceAnswerEntity;
import com.quaderel.news.user.model.RaceQuestionEntity;

/**
 * Told when the player picks an answer of the question on screen.
 */
public interface AnswerListener {
    void onAnswerSelected(RaceQuestionEntity question, RaceAnswerEntity answer);
}
