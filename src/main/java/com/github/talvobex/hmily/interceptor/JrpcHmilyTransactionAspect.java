/*
 * Spring AOP aspect that hands the advice it inherits from Hmily's abstract aspect to the
 * jrpc-aware interceptor, which is injected through the constructor.
 */
package com.github.talvobex.hmily.interceptor;

import org.aspectj.lang.annotation.Aspect;
import org.dromara.hmily.core.interceptor.AbstractHmilyTransactionAspect;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class JrpcHmilyTransactionAspect extends AbstractHmilyTransactionAspect implements Ordered {


    /**
     * Instantiates a new Hmily transaction aspect.
     * @param jrpcHmilyTransactionInterceptor the hmilyTransactionInterceptor.
     */
    @Autowired
    public JrpcHmilyTransactionAspect(JrpcHmilyTransactionInterceptor jrpcHmilyTransactionInterceptor) {
        setHmilyTransactionInterceptor(jrpcHmilyTransactionInterceptor);
    }

    @Override
    public int getOrder() {
        // Integer.MIN_VALUE is the highest precedence in Spring's Ordered, so this aspect wraps
        // outermost around any lower-precedence aspects on the same method.
        return Integer.MIN_VALUE;
    }
}
