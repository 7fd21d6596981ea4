package app.login2;

/**
 * 标记接口，由 UserManager 实现
 */
public interface LoginAware {

}
