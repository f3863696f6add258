/*
 * Declares a login call that returns the server's raw response text.
 */
package net.bravitec.service;

public interface LoginServiceI
{

    public String login(String loginId, String password);
}
