package com.zalrobex.latlongo.plugin.sdmresponse;

/**
 * Checked exception carrying three string fields kept apart from the Throwable message;
 * setErrorMessage does not change getMessage().
 */
public class SDMErrorResponse extends Exception
{
    /**
     * Every constructor leaves this at "No data found", while errorMessage and errorType start
     * null.
     */
    private String errorDetailMessage = "No data found";
    public String getErrorDetailMessage() {
        return errorDetailMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorDetailMessage(String errorDetailMessage) {
        this.errorDetailMessage = errorDetailMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    /**
     * Filled only through its setter; no constructor sets it.
     */
    private String errorMessage;
    private String errorType;
    /**
     * Leaves the Throwable message and cause null.
     */
    public SDMErrorResponse(){}

    /**
     * Constructs a new exception with the specified detail message.  The
     * cause is not initialized, and may subsequently be initialized by
     * a call to {@link #initCause}.
     *
     * @param message The message to be set.
     */
    public SDMErrorResponse(String message)
    {
        // Only the Throwable message is set; errorMessage stays null until setErrorMessage is
        // called.
        super(message);
    }


    /**
     * Constructs a new exception with the specified detail message and
     * cause.  <p>Note that the detail message associated with
     * {@code cause} is <i>not</i> automatically incorporated into
     * this exception's detail message.
     *
     * @param message The detail message for exception.
     * @param cause   The cause (which is saved for later retrieval by the
     *                {@link #getCause()} method).  (A null value is permitted, and indicates that the cause
     *                is nonexistent or unknown.)
     */
    public SDMErrorResponse(String message, Throwable cause)
    {
        super(message, cause);
    }


    /**
     * Constructs a new exception with the specified cause and a detail
     * message of (cause==null ? null : cause.toString()) (which
     * typically contains the class and detail message of cause).
     * This constructor is useful for exceptions that are little more
     * than wrappers for other throwables (for example, PrivilegedActionException).
     *
     * @param cause The cause (which is saved for later retrieval by the
     *              {@link #getCause()} method).  (A null value is permitted, and indicates that the cause
     *              is nonexistent or unknown.)
     */
    public SDMErrorResponse(Throwable cause)
    {
        super(cause);
    }
}
