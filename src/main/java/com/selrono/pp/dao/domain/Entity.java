/*
 * Empty class with no fields or methods; it adds nothing beyond Object.
 */
package com.selrono.pp.dao.domain;

public class Entity {
}
