package com.ixretia.web;

/**
 * Base class for web exceptions.
 */
public class WebException extends Exception {

  /**
   * Kept only here, not handed to the superclass, so it is read through getNestedException.
   */
  private Throwable nestedException;

  /**
   * Create WebException instance.
   */
  public WebException () {
    super();
  }

  /**
   * Create WebException instance with given string as a comment.
   * @param s  a string comment.
   */
  public WebException (String s) {
    super(s);
  }

  /**
   * Create WebException instance and link with nested exception.
   * @param nested  the exception to be chained with.
   */
  public WebException (Throwable nested) {
    // The message stays null with this constructor.
    this.nestedException = nested;
  }

  /**
   * Create WebException instance with given string as a comment and link
   * with nested exception.
   * @param s  a string comment.
   * @param nested  the exception to be chained with.
   */
  public WebException (String s, Throwable nested) {
    super(s);
    this.nestedException = nested;
  }

  /**
   * Returns exception chained with.
   *
   * @return nested exception.
   */
  public Throwable getNestedException () {
    // Null unless a constructor taking a Throwable was used.
    return nestedException;
  }

}
