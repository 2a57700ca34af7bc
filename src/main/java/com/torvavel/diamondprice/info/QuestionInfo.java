/*
 * Holds one question's problem text and answer text, which the question list shows as a child row.
 */
package com.torvavel.diamondprice.info;

/**
 * 常见问题
 */
public class QuestionInfo {
	private String problem, answer;

	public void setProblem(String problem) {
		this.problem = problem;
	}

	public String getProblem() {
		return problem;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnswer() {
		return answer;
	}
}
