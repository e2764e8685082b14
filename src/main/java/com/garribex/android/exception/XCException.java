/*
 * Message-only throwable; extending Throwable directly means catch (Exception e) blocks do not
 * catch it.
 */
package com.garribex.android.exception;

public class XCException extends Throwable {

        public XCException(String msg) {
                super(msg);
        }
}
