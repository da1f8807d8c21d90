/*
 * Abstract command whose subclasses put their work in perform().
 */
package com.bravaza;

public abstract class Action {
    public abstract void perform();
}
