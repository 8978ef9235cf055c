/*
 * HashMap whose put throws a RuntimeException while readOnly is true and otherwise stores the
 * entry as HashMap does.
 */
package com.selroza.library.collection;

import java.util.HashMap;

public class ReadOnlyMap<K,V> extends HashMap<K, V>{
	/** 标识当前Map为只读Map,默认为非只读状态  */
	private boolean readOnly = false;
	
	@Override
	public V put(K key, V value) {
		if(readOnly){
			throw new RuntimeException("属性只读");
		}
		return super.put(key, value);
	}
}
