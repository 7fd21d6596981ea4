package com.quavatro.ingkee.base.utils;

/**
 * Marks a class whose members are read by name (JSON models, reflection), so that shrinking keeps
 * them.
 */
public interface ProguardKeep {
}
