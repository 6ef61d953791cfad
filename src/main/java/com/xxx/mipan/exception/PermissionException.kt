/*
 * Exception carrying a message, which defaults to a decryption-session failure text.
 */
package com.xxx.mipan.exception

class PermissionException(
    message: String = "Create decryption session failed."
) : Exception(message)
