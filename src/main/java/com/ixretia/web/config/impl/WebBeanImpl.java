/*
 * Holds a bean id and its array of actions as a mutable implementation of WebBeanConfig.WebBean,
 * where the actions can be replaced as a whole or extended by appending.
 */
package com.ixretia.web.config.impl;

import com.ixretia.web.config.WebBeanConfig;

import java.util.ArrayList;
import java.util.Arrays;

public class WebBeanImpl implements WebBeanConfig.WebBean{
	String 	beanId;
	WebBeanConfig.Action[] actions;

	public WebBeanImpl(String beanId, WebBeanConfig.Action[] actions) {
		this.beanId=beanId;
		this.actions=actions;
	}

	public String getBeanId() {
		return beanId;
	}
	public void setBeanId(String beanId) {
		this.beanId = beanId;
	}

	public WebBeanConfig.Action[] getAction() {
		return actions;
	}
	public void setActions(WebBeanConfig.Action[] actions) {
		this.actions=actions;
	}
	/**
	 * Builds a new array with the current actions first and the given ones after, so current [a,
	 * b] plus [c] gives [a, b, c]. Arrays.asList throws NullPointerException if either array is
	 * null.
	 */
	public void addActions(WebBeanConfig.Action[] action){
		ArrayList ret=new ArrayList();
		ret.addAll(Arrays.asList(actions));
		ret.addAll(Arrays.asList(action));
		actions=(WebBeanConfig.Action[])ret.toArray(new WebBeanConfig.Action[0]);
	}

	/**
	 * Takes the id and the array returned by getAction from another bean, without copying the
	 * array here.
	 */
	public WebBeanImpl(WebBeanConfig.WebBean webBean) {
		beanId=webBean.getBeanId();
		actions=webBean.getAction();
	}
}
