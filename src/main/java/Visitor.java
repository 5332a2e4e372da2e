/**
 * Runs a Verlet particle simulation over a linked list of Bone groups, each holding its vertices
 * in ten-float records. step integrates every enabled group under gravity and wind, then lets the
 * contact list pair up nearby groups. It next applies the stored constraints, then per-area
 * constraints from a TileGrid, and finally relaxes each group. Groups and contacts are pushed onto
 * the front of their lists, so newer ones are processed first.
 */
public final class Visitor {

    private Bone particles = null;
    private float windX;
    private float windZ = 0;
    private float gravity;

    private Constraint[] constraints;

    public TileGrid collisionSource;

    private Behavior contactHead;

    public Visitor() {
        this.windX = 0;
        this.gravity = -4.0f;
        this.constraints = null;
        this.collisionSource = null;
        this.contactHead = null;
    }

    public final void reset() {
        Bone particles = this.particles;

        while (particles != null) {
            particles.reset();
            particles = particles.next;
        }
    }

    public final void step(long delta) {
        // Acceleration is scaled by delta squared times 0.0005: delta 20 gives 0.2, so gravity -4
        // moves each vertex down 0.8 this step.
        float dt = delta;
        dt *= dt;
        dt = dt * 0.0005f;

        float dx = this.windX * dt;
        float dy = this.gravity * dt;
        float dz = this.windZ * dt;

        Bone particles = this.particles;

        // Verlet step: slots 4-6 hold the current position, 7-9 the previous one
        while (particles != null) {
            if (particles.enabled) {
                int j = 0;

                for (int i = 0; i < particles.count; i++) {
                    float x = particles.vertices[j + 7];
                    float y = particles.vertices[j + 8];
                    float z = particles.vertices[j + 9];

                    particles.vertices[j + 7] = particles.vertices[j + 4];
                    particles.vertices[j + 8] = particles.vertices[j + 5];
                    particles.vertices[j + 9] = particles.vertices[j + 6];

                    // The new position is the current one plus the velocity implied by the old
                    // previous position, plus the force term.
                    particles.vertices[j + 4] += (particles.vertices[j + 4]
                            - x) + dx;
                    particles.vertices[j + 5] += (particles.vertices[j + 5]
                            - y) + dy;
                    particles.vertices[j + 6] += (particles.vertices[j + 6]
                            - z) + dz;

                    j += 10;
                }

                // hit is cleared for every enabled group at the start of each step.
                particles.hit = false;
            }

            particles = particles.next;
        }

        if (contactHead != null) {
            // Only the update of the list head is called here.
            contactHead.update();
        }

        Behavior head = contactHead;

        // Checks each unordered pair once, head against every later entry. Only the earlier entry
        // attaches the later one's target, and only when their first vertices lie within 1000 on
        // both x and z.
        while (head != null && head.next != null) {
            Behavior sub = head.next;

            while (sub != null) {
                if (head.buffer.enabled
                        && sub.buffer.enabled
                        && Math.abs(head.buffer.vertices[4]
                            - sub.buffer.vertices[4]) < 1000) {
                    if (Math.abs(head.buffer.vertices[6]
                            - sub.buffer.vertices[6]) < 1000) {
                        head.attach(sub.target);
                    }
                }

                sub = sub.next;
            }

            head = head.next;
        }

        if (this.constraints != null) {
            particles = this.particles;

            while (particles != null) {
                // The stored constraints apply only to groups that are both enabled and hidden;
                // for each vertex, the first constraint returning true ends the search.
                if (particles.enabled && particles.hidden) {
                    int j = 0;

                    for (int i = 0; i < particles.count; i++) {
                        for (int k = 0; k < constraints.length; k++) {
                            if (constraints[k].constrain(particles, j)) {
                                break;
                            }
                        }

                        j += 10;
                    }
                }

                particles = particles.next;
            }
        }

        if (collisionSource != null) {
            particles = this.particles;

            while (particles != null) {
                if (particles.enabled) {
                    // Asks the grid for constraint sets around the group's first vertex in x and
                    // z, then runs every vertex through each set until the grid reports done.
                    collisionSource.setArea((int) particles.vertices[4],
                            (int) particles.vertices[6], 500);

                    while (!collisionSource.isDone()) {
                        Constraint[] constraints = collisionSource.nextConstraints();

                        int j = 0;

                        for (int i = 0; i < particles.count; i++) {
                            for (int k = 0; k < constraints.length; k++) {
                                if (constraints[k].constrain(particles, j)) {
                                    break;
                                }
                            }

                            j += 10;
                        }
                    }
                }

                particles = particles.next;
            }
        }

        particles = this.particles;

        while (particles != null) {
            if (particles.enabled) {
                particles.relax();
            }

            particles = particles.next;
        }
    }

    /**
     * Prepends the group; passing null empties the list instead.
     */
    public final void addGroup(Bone buffer) {
        if (buffer != null) {
            buffer.next = this.particles;
        }

        this.particles = buffer;
    }

    /**
     * Same prepend rule as addGroup: null clears the contact list.
     */
    public final void addContact(Behavior contact) {
        if (contact != null) {
            contact.next = this.contactHead;
        }

        this.contactHead = contact;
    }
}
