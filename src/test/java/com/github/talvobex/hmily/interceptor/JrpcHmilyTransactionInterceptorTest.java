/*
 * Drives the interceptor from the server side: each call binds a Token holding a Gson-serialized
 * HmilyTransactionContext under HMILY_TRANSACTION_CONTEXT, then calls the @Hmily method on the
 * Payment bean and checks which method answered. A first call with a transaction id registers it,
 * so a second call with the same id can be routed to confirm. The nested Application boots Hmily
 * with a file repository and supplies the Payment bean.
 */
package com.github.talvobex.hmily.interceptor;

import com.github.talvobex.jrpc.base.bean.Token;
import com.github.talvobex.jrpc.base.concurrent.threadlocal.TokenContextLocal;
import com.google.gson.Gson;

import org.dromara.hmily.annotation.Hmily;
import org.dromara.hmily.common.bean.context.HmilyTransactionContext;
import org.dromara.hmily.core.bootstrap.HmilyTransactionBootstrap;
import org.dromara.hmily.core.concurrent.threadlocal.HmilyTransactionContextLocal;
import org.dromara.hmily.core.service.HmilyApplicationService;
import org.dromara.hmily.core.service.HmilyInitService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Plays the jrpc server: binds a Token to the thread, then calls an {@code @Hmily} bean.
 */
@SpringBootTest
class JrpcHmilyTransactionInterceptorTest {

    @Autowired
    private Payment payment;

    @Test
    void contextTravelsInToken() {
        // Both calls use id "token": action 1 is expected to run the try body, and action 2 for
        // the same id to reach confirm.
        assertEquals("try", pay(json("token", 1)));
        assertEquals("confirm", pay(json("token", 2)));
    }

    @Test
    void threadLocalContextWithoutTokenOrWithBlankEntry() {
        pay(json("none", 1));
        // With no Token bound, the context has to come from Hmily's own thread-local, set on the
        // next line for the id that the previous call registered.
        TokenContextLocal.getInstance().set(null);
        HmilyTransactionContextLocal.getInstance().set(context("none", 2));
        assertEquals("confirm", payment.pay());
        pay(json("blank", 1));
        HmilyTransactionContextLocal.getInstance().set(context("blank", 2));
        // A blank entry is not JSON, and the assertion expects the thread-local context for
        // "blank" to be used instead.
        assertEquals("confirm", pay(" "));
    }

    /**
     * Replaces whatever Token the thread held, so each call sees only this entry. The Token stays
     * bound after the call returns.
     */
    private String pay(String entry) {
        Token token = new Token();
        token.put("HMILY_TRANSACTION_CONTEXT", entry);
        TokenContextLocal.getInstance().set(token);
        return payment.pay();
    }

    private static String json(String transId, int action) {
        return new Gson().toJson(context(transId, action));
    }

    private static HmilyTransactionContext context(String transId, int action) {
        HmilyTransactionContext context = new HmilyTransactionContext();
        context.setTransId(transId);
        context.setAction(action);
        // START: the call is a participant's
        context.setRole(1);
        return context;
    }

    static class Payment {

        @Hmily(confirmMethod = "confirm", cancelMethod = "cancel")
        public String pay() {
            return "try";
        }

        public String confirm() {
            return "confirm";
        }

        public String cancel() {
            return "cancel";
        }
    }

    @Configuration
    @EnableAutoConfiguration
    @ComponentScan("org.dromara.hmily")
    static class Application {

        @Bean
        HmilyTransactionBootstrap hmilyTransactionBootstrap(HmilyInitService hmilyInitService) {
            HmilyTransactionBootstrap bootstrap = new HmilyTransactionBootstrap(hmilyInitService);
            // the "file" repository needs no server; hmily-core 2.0.2 writes it under /tcc
            bootstrap.setRepositorySupport("file");
            return bootstrap;
        }

        @Bean
        HmilyApplicationService hmilyApplicationService() {
            return () -> "jrpc-hmily-test";
        }

        @Bean
        Payment payment() {
            return new Payment();
        }
    }
}
