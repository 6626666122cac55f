package com.zalsavo.faar.protocol;

/**
 * The SDK's user account on the service. Anonymous users are created by the SDK with a generated
 * email and password; the service assigns the id on registration.
 */
public class User {

    private Long id;
    private String email;
    private String password;
    private String role;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * A UserRole name, such as "ANONYMOUS".
     */
    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public boolean amIAnonymous() {
        return UserRole.ANONYMOUS.name().equals(role);
    }

    /**
     * A user is registered once the service has given it an id.
     */
    public boolean amIRegistered() {
        return id != null;
    }

    @Override
    public String toString() {
        return "User [id=" + id + ", email=" + email + ", role=" + role + "]";
    }
}
