/*
 * Returns a new empty HashMap whose key and value types the call site infers.
 */
package com.ralronix.app.pocketwordszhcn_ko;

import java.util.HashMap;

/** Map factory used by the lookup tables of Languages. */
final class Maps {
	static <K, V> HashMap<K, V> newHashMap() {
		return new HashMap<K, V>();
	}
}
