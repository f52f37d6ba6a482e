/*
 * Stand-in for the Unisound oral-evaluation SDK's scoring engine (see IOralEvalSDK). It scores
 * the recorded signal itself: speech is found by frame energy, the text's words are laid over the
 * spoken stretch in proportion to their length, and each word is scored by how much of its
 * stretch is voiced and how loud it is.
 */
package com.unisound.edu.oraleval.sdk.sep15;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class OralEvalScorer {

	private static final int FRAME_MS = 20;
	private static final double SILENT_DB = -100;
	private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}']+");

	/**
	 * Loudness of a block of 16-bit little-endian PCM, 0 (-60 dBFS or less) to 100 (full scale).
	 */
	static int volume(byte[] pcm, int offset, int len) {
		double db = decibels(pcm, offset, len / 2);
		return (int) Math.round(Math.max(0, Math.min(1, (db + 60) / 60)) * 100);
	}

	/**
	 * Result JSON: {"lines":[{"sample","begin","end","score","pronunciation","fluency",
	 * "integrity","words":[{"text","begin","end","score"}]}]}. One line per non-blank line of the
	 * text that has words. Line scores are 0 to 100, word scores 0 to 10, times in ms from the
	 * start of the recording. Silence before and after the speech is listed as a word "sil".
	 */
	static String evaluate(String text, byte[] pcm, int sampleRate) {
		int frameLen = sampleRate * FRAME_MS / 1000;
		int frames = pcm.length / 2 / frameLen;
		double[] db = new double[frames];
		for (int f = 0; f < frames; f++) {
			db[f] = decibels(pcm, f * frameLen * 2, frameLen);
		}
		// Speech is what stands 12 dB above the quietest tenth of the recording; the threshold
		// stays between -50 and -35 dBFS, so a recording without pauses still counts as speech.
		double[] sorted = db.clone();
		Arrays.sort(sorted);
		double floor = frames > 0 ? sorted[frames / 10] : SILENT_DB;
		double threshold = Math.max(-50, Math.min(floor + 12, -35));
		boolean[] voiced = new boolean[frames];
		int first = -1, last = -1;
		for (int f = 0; f < frames; f++) {
			voiced[f] = db[f] > threshold;
			if (voiced[f]) {
				if (first < 0) first = f;
				last = f;
			}
		}
		int spanStart = first >= 0 ? first : 0;
		int spanEnd = first >= 0 ? last + 1 : frames;

		List<String> lineTexts = new ArrayList<String>();
		List<List<String>> lineWords = new ArrayList<List<String>>();
		int totalWeight = 0;
		for (String line : text.split("\n")) {
			List<String> words = new ArrayList<String>();
			Matcher m = WORD.matcher(line);
			while (m.find()) {
				words.add(m.group());
				totalWeight += m.group().length();
			}
			if (!words.isEmpty()) {
				lineTexts.add(line.trim());
				lineWords.add(words);
			}
		}

		try {
			JSONArray lines = new JSONArray();
			int weight = 0;
			for (int l = 0; l < lineWords.size(); l++) {
				JSONArray wordArray = new JSONArray();
				if (l == 0 && first > 0) {
					wordArray.put(word("sil", 0, spanStart, 0));
				}
				List<String> words = lineWords.get(l);
				int lineStart = -1, lineEnd = 0;
				double sum = 0;
				int spoken = 0;
				for (String w : words) {
					int s = spanStart + (int) Math.round((spanEnd - spanStart) * (double) weight / totalWeight);
					weight += w.length();
					int e = spanStart + (int) Math.round((spanEnd - spanStart) * (double) weight / totalWeight);
					double score = round1(wordScore(db, voiced, threshold, s, e));
					wordArray.put(word(w, s, e, score));
					sum += score;
					if (score >= 3) spoken++;
					if (lineStart < 0) lineStart = s;
					lineEnd = e;
				}
				if (l == lineWords.size() - 1 && first >= 0 && spanEnd < frames) {
					wordArray.put(word("sil", spanEnd, frames, 0));
				}
				double pronunciation = sum / words.size() * 10;
				double fluency = lineEnd > lineStart ? 100.0 * count(voiced, lineStart, lineEnd) / (lineEnd - lineStart) : 0;
				double integrity = 100.0 * spoken / words.size();
				JSONObject line = new JSONObject();
				line.put("sample", lineTexts.get(l));
				line.put("begin", lineStart * FRAME_MS);
				line.put("end", lineEnd * FRAME_MS);
				line.put("score", round1(0.6 * pronunciation + 0.2 * fluency + 0.2 * integrity));
				line.put("pronunciation", round1(pronunciation));
				line.put("fluency", round1(fluency));
				line.put("integrity", round1(integrity));
				line.put("words", wordArray);
				lines.put(line);
			}
			return new JSONObject().put("lines", lines).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 0 to 10: seven parts the voiced share of the word's frames, three parts how far its voiced
	 * frames stand above the speech threshold (30 dB or more counts in full).
	 */
	private static double wordScore(double[] db, boolean[] voiced, double threshold, int s, int e) {
		if (e <= s) {
			return 0;
		}
		int n = 0;
		double above = 0;
		for (int f = s; f < e; f++) {
			if (voiced[f]) {
				n++;
				above += db[f] - threshold;
			}
		}
		double share = (double) n / (e - s);
		double loudness = n > 0 ? Math.min(1, above / n / 30) : 0;
		return 10 * (0.7 * share + 0.3 * loudness);
	}

	private static JSONObject word(String text, int s, int e, double score) throws JSONException {
		JSONObject word = new JSONObject();
		word.put("text", text);
		word.put("begin", s * FRAME_MS);
		word.put("end", e * FRAME_MS);
		word.put("score", score);
		return word;
	}

	private static int count(boolean[] voiced, int s, int e) {
		int n = 0;
		for (int f = s; f < e; f++) {
			if (voiced[f]) n++;
		}
		return n;
	}

	/**
	 * RMS level in dBFS of the given number of 16-bit little-endian samples.
	 */
	private static double decibels(byte[] pcm, int offset, int samples) {
		if (samples <= 0) {
			return SILENT_DB;
		}
		double sum = 0;
		for (int i = 0; i < samples; i++) {
			int v = (short) ((pcm[offset + 2 * i] & 0xff) | (pcm[offset + 2 * i + 1] << 8));
			sum += (double) v * v;
		}
		double rms = Math.sqrt(sum / samples);
		return rms > 0 ? Math.max(SILENT_DB, 20 * Math.log10(rms / 32768)) : SILENT_DB;
	}

	private static double round1(double v) {
		return Math.round(v * 10) / 10.0;
	}
}
