/*
 * Orders ModelGaoSuLuKuang roads by the pinyin of their names, as produced by UtilChToPinyin.
 */
package com.talvirio.android.lightt.util;

import com.talvirio.android.lightt.model.ModelGaoSuLuKuang;

import java.util.Comparator;

/**
 * 按路名拼音排序；拼音不以字母开头的路名（索引"#"）排在字母之后
 */
public class ComparatorCharacters implements Comparator<ModelGaoSuLuKuang> {

	/**
	 * Both names are converted on every comparison, and a null road name fails. For example 沈海
	 * gives "shenhai" and 104国道 gives "104guodao", so 沈海 sorts first because only its pinyin
	 * starts with a letter.
	 */
	@Override
	public int compare(ModelGaoSuLuKuang lhs, ModelGaoSuLuKuang rhs) {
		String left = UtilChToPinyin.convertToPinyin(lhs.getRoadName()).toLowerCase();
		String right = UtilChToPinyin.convertToPinyin(rhs.getRoadName()).toLowerCase();
		boolean leftLetter = startsWithLetter(left);
		if (leftLetter != startsWithLetter(right)) {
			return leftLetter ? -1 : 1;
		}
		return left.compareTo(right);
	}

	private boolean startsWithLetter(String pinyin) {
		// An empty name counts as not starting with a letter.
		return pinyin.length() > 0 && pinyin.charAt(0) >= 'a' && pinyin.charAt(0) <= 'z';
	}
}
