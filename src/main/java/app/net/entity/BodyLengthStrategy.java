/*
 * Computes a message's body length, and may throw HttpException instead.
 */
package app.net.entity;

import org.apache.http.HttpException;

import http.Message;

public interface BodyLengthStrategy {

    long determineLength(Message message) throws HttpException;

}
