/*
 * A plain serializable pair: both strings start null and are set separately, so a reader must
 * allow either to be missing.
 */
package com.quadanex.cleanrobot.bean;

import java.io.Serializable;

/**
 * One question of the help pages with its answer.
 */
public class HelpInfo implements Serializable {

    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
