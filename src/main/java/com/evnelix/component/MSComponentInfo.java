/*
 * Pairs a class name with a component name, both set once in the constructor; only the class name
 * is read back, through getValue.
 */
package com.evnelix.component;

/**
 * One module-list entry: the class that serves a component key, and the name of its config.
 */
public class MSComponentInfo {
	private String className;
	private String compName;

	public MSComponentInfo(String className, String compName) {
		this.className = className;
		this.compName = compName;
	}

	public String getValue() {
		return className;
	}
}
