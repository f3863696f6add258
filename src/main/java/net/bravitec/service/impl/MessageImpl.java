/*
 * Fetches data messages with a GET to /message/datanews that sends no parameters; the query
 * carries only the sign.
 */
package net.bravitec.service.impl;

import net.bravitec.service.HttpServiceI;
import net.bravitec.service.MessageI;

public class MessageImpl implements MessageI {

    private HttpServiceI httpService;

    public MessageImpl() {
        this.httpService = new HttpServiceImpl();
    }


    @Override
    public String findDataMessages() {
        String methodName = "/message/datanews" ;
        return httpService.executeGet(methodName , null);
    }
}
