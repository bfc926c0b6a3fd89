package com.bratetra.wofanshenghuo.common.web;

import com.just.agentweb.AgentWebUIControllerImplBase;

/**
 * 网页的提示与弹窗,沿用默认
 */
public class WebUiController extends AgentWebUIControllerImplBase {
}
