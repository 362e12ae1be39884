/*
 * Returns a new empty ArrayList whose element type the call site infers.
 */
package com.ralronix.app.pocketwordszhcn_ko;

import java.util.ArrayList;

/** List factory used by the lookup tables of Languages. */
final class Lists {
	static <E> ArrayList<E> newArrayList() {
		return new ArrayList<E>();
	}
}
