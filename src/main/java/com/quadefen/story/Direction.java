/*
 * Two directions in which getCard moves through the page list.
 */
package com.quadefen.story;

enum Direction {NEXT, PREVIOUS}
