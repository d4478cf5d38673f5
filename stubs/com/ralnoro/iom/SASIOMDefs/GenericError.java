/*
 * Stand-in for the code-running server's client API, which can't be had: the error its
 * calls throw.
 */
package com.ralnoro.iom.SASIOMDefs;

public class GenericError extends Exception
{
}
