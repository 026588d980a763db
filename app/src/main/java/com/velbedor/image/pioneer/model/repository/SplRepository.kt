/*
 * An empty repository, registered as a singleton in App's module.
 */
package com.velbedor.image.pioneer.model.repository

class SplRepository
