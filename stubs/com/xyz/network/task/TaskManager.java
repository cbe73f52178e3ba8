// Stand-in for the network library's task runner, which can't be had: runs each worker on a
// background thread.
package com.xyz.network.task;

public class TaskManager {

    private static final TaskManager INSTANCE = new TaskManager();

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public void run(Worker worker) {
        new Thread(worker::work, "TaskManager").start();
    }
}
