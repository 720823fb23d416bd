/*
 * Resolves the Hmily transaction context for an intercepted call and passes it, with the join
 * point, to Hmily's aspect service. The context is first parsed from the JSON stored under
 * HMILY_TRANSACTION_CONTEXT in the jrpc Token bound to the current thread; otherwise Hmily's own
 * thread-local context is used. The aspect in this package installs this bean as its interceptor.
 */
package com.github.talvobex.hmily.interceptor;

import com.github.talvobex.jrpc.base.bean.Token;
import com.github.talvobex.jrpc.base.concurrent.threadlocal.TokenContextLocal;
import com.github.talvobex.jrpc.base.util.json.JsonUtil;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.dromara.hmily.common.bean.context.HmilyTransactionContext;
import org.dromara.hmily.core.concurrent.threadlocal.HmilyTransactionContextLocal;
import org.dromara.hmily.core.interceptor.HmilyTransactionInterceptor;
import org.dromara.hmily.core.service.HmilyTransactionAspectService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JrpcHmilyTransactionInterceptor implements HmilyTransactionInterceptor {

    private static final Logger LOGGER = LoggerFactory.getLogger(JrpcHmilyTransactionInterceptor.class);

    private final HmilyTransactionAspectService hmilyTransactionAspectService;

    @Autowired
    public JrpcHmilyTransactionInterceptor(HmilyTransactionAspectService hmilyTransactionAspectService) {
        this.hmilyTransactionAspectService = hmilyTransactionAspectService;
    }

    @Override
    public Object interceptor(ProceedingJoinPoint pjp) throws Throwable {
        // The token is null when no rpc token is bound to this thread, and the next line checks
        // for that.
        Token token = TokenContextLocal.getInstance().get();
        // a transaction context passed along in the rpc token takes precedence over the thread-local one
        String context = token == null ? null : token.get("HMILY_TRANSACTION_CONTEXT");
        final HmilyTransactionContext hmilyTransactionContext;
        // With a single argument, isNoneBlank is false for null, empty or whitespace-only strings,
        // so a value such as " " falls back to the thread-local context.
        if(StringUtils.isNoneBlank(context)){
            hmilyTransactionContext = JsonUtil.toBean(context, HmilyTransactionContext.class);
        }else {
            hmilyTransactionContext = HmilyTransactionContextLocal.getInstance().get();
        }
        // The context may still be null if neither source held one, and it is passed on unchanged.
        return hmilyTransactionAspectService.invoke(hmilyTransactionContext,pjp);
    }
}
