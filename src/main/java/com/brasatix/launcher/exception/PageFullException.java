/*
 * Runtime exception whose message gives the container's count and capacity, for example "container
 * is full: 20/20".
 */
package com.brasatix.launcher.exception;

import com.brasatix.launcher.core.model.Container;

/**
 * Thrown when an item is added to a container that already holds its capacity.
 */
public class PageFullException extends RuntimeException
{
  public PageFullException(Container container)
  {
    super("container is full: " + container.count() + "/" + container.getCapacity());
  }
}
