/*
 * Stand-in for the platform's base class of designer metadata (forms, entities).
 */
package kd.bos.metadata;

public abstract class AbstractMetadata {
}
