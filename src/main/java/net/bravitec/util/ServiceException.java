/*
 * Checked exception that carries only a detail message.
 */
package net.bravitec.util;

public class ServiceException extends Exception {

    private static final long serialVersionUID = -536263393085953012L;

    public ServiceException(String detailMessage) {
        super(detailMessage);
    }

}
