/*
 * Exception for unsupported file formats, with a default message when none is given.
 */
package com.xxx.mipan.exception

class FileFormatIsNotSupportedException(
    message: String = "File format is not supported."
) : Exception(message)
