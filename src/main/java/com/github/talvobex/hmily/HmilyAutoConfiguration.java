/*
 * Spring configuration that component-scans its own package and subpackages, registering the Hmily
 * aspect and interceptor beans.
 */
package com.github.talvobex.hmily;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan
public class HmilyAutoConfiguration {


}
