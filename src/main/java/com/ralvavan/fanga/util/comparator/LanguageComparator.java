/*
 * Singleton comparator that orders strings with a default-locale Collator at PRIMARY strength, so
 * case and accent differences are ignored.
 */
package com.ralvavan.fanga.util.comparator;

import java.text.Collator;
import java.util.Comparator;

public enum LanguageComparator implements Comparator<String> {
	LANGUAGE_SORT {
		@Override
		public int compare(String lhs, String rhs) {
			return _collator.compare(lhs, rhs);
		}
	};
	private static final Collator _collator = Collator.getInstance();
	static {
		_collator.setStrength(Collator.PRIMARY);
	}
}
