package com.zw.mq.support;

import com.zw.example.ExampleApplication;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.OutputCaptureExtension;

/**
 * 在示例宿主应用的上下文中测试（zw-mq 按宿主的方式加载），捕获处理器写的日志
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@SpringBootTest(classes = ExampleApplication.class)
@ExtendWith(OutputCaptureExtension.class)
public @interface ExampleContextTest {
}
