/*
 * Checked exception that only carries a detail message up to Exception.
 */
package com.xxx.mipan.exception;

public final class OutOfMemoryException extends Exception {
	
	public OutOfMemoryException(String detailMessage){
		super(detailMessage);
	}

}
