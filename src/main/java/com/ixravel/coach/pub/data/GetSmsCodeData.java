/*
 * Declares no fields beyond its version id, so it carries nothing that can be read.
 */
package com.ixravel.coach.pub.data;

import java.io.Serializable;

/**
 * Data of the SMS code reply. The callers read only the status of the response.
 */
public class GetSmsCodeData implements Serializable {

    private static final long serialVersionUID = 1L;

}
