/*
 * Holds the scores for one sentence as public fields that are filled in elsewhere.
 */
package com.iflytek.SES.client;

public class ScoreResponse {
	public int retCode;
	public int sentenceIndex;
	public float pitchScore;
	public float lyricScore;
	public float rhythmScore;
	public float sentenceScore;
	public float elecWavScore;
	public float sexScore;
	
	@Override
	public String toString() {
		// Prints each field on its own line, starting with a newline. It prints every field except
		// retCode.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("\nsentenceIndex:" + sentenceIndex)
				.append("\npitchScore:" + pitchScore)
				.append("\nlyricScore:" + lyricScore)
				.append("\nrythmScore:" + rhythmScore)
				.append("\nsentenceScore:" + sentenceScore)
				.append("\nelecWavScore:" + elecWavScore)
				.append("\nsexScore:" + sexScore);
		return stringBuilder.toString();
	}
}
