// Stand-in for the network library's unit of work, run by TaskManager.
package com.xyz.network.task;

public interface Worker {

    void work();
}
