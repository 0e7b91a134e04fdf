/*
 * Has no fields; it serves only as the item type for the push-center lists.
 */
package com.talvonex.hry.ui.shop.merchant;

public class PushCenterBean {
}
