/*
 * Empty interface with no methods, so implementing it adds no obligations.
 */
package com.lordetor.account.views.intrf;

public interface IAccountView {
}
