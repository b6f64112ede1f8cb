/*
 * A named group that a user can belong to, read only by its name.
 */
package it.zenviro.sam2.servlet.telbetix.auth;

public interface Group {
	String getName();
}
